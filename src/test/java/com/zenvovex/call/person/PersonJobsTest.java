package com.zenvovex.call.person;

import static com.zenvovex.call.person.MessageJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvovex.call.person.activity.AboutActivity;
import com.zenvovex.call.person.activity.MainActivity;
import com.zenvovex.call.person.activity.PersonEditActivity;
import com.zenvovex.call.person.activity.WebViewActivity;
import com.zenvovex.update.UpdateDialog;
import com.zenvovex.update.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.ServerStandIn;

public class PersonJobsTest extends StandInTest {

	/**
	 * The intent is checked to name the expected class, then reused to build that activity so its
	 * extras reach it.
	 */
	private static <T extends Activity> T startFromMenu(MainActivity main, int item, Class<T> type) {
		click(main.findViewById(item));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String dialogText(Dialog d) {
		// These dialogs hold their message text as the first child of the body layout.
		return ((TextView) ((ViewGroup) d.findViewById(com.zenvovex.R.id.bodyLayout)).getChildAt(0)).getText().toString();
	}

	@Test
	public void personInfoNameAndPhoto() throws Exception {
		login("demo");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PersonEditActivity edit = startFromMenu(main, R.id.personInfoItem, PersonEditActivity.class);
		EditText name = edit.findViewById(R.id.nameInput);
		// The name field fills only after the profile loads, so the wait comes before any edit.
		waitFor("name", () -> "演示用户".equals(name.getText().toString()));

		click(edit.findViewById(R.id.personImageView));
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		// The 120-pixel width checked next ties the drawer image to this bitmap rather than to any
		// earlier photo.
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		ImageView logo = main.findViewById(R.id.logoImageView);
		waitFor("drawer photo", () -> logo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 120);
		String url = app().getLoginUser().getImageUrl();
		assertTrue(url.startsWith(ServerStandIn.BASE + "/images/upload/"));
		File[] sent = new File(Environment.getExternalStorageDirectory(), app().getPackageName() + "/tmp").listFiles();
		// The first file in the app's external tmp folder must match, byte for byte, what the
		// server now serves at that address.
		assertArrayEquals(Files.readAllBytes(sent[0].toPath()), new URL(url).openStream().readAllBytes());
		Uri picked = Uri.parse("content://media/external/images/media/7"); // a gallery that returns only the image's address
		shadowOf(app().getContentResolver()).registerInputStream(picked, Files.newInputStream(Paths.get("src/main/res/mipmap-mdpi/ic_default_person.png")));
		click(edit.findViewById(R.id.personImageView));
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		// url keeps the first upload's address, so a changed address shows that a second upload
		// came from the content address.
		waitFor("photo from its address", () -> !url.equals(app().getLoginUser().getImageUrl()));

		// An empty name must be refused with a toast before anything is saved.
		name.setText("");
		click(edit.findViewById(R.id.saveBtn));
		assertEquals("您的称呼不能为空", toast());
		name.setText("张三");
		click(edit.findViewById(R.id.saveBtn));
		TextView drawerName = main.findViewById(R.id.nameTextView);
		waitFor("drawer name", () -> "张三".equals(drawerName.getText().toString()));
		// A good save closes the editor, and reopening the editor reads the saved name back.
		assertTrue(edit.isFinishing());
		EditText again = startFromMenu(main, R.id.personInfoItem, PersonEditActivity.class).findViewById(R.id.nameInput);
		waitFor("saved name", () -> "张三".equals(again.getText().toString()));
	}

	/** Binds UpdateDialog's service as the system would, and answers the installed package file after the download. */
	private static File download(Runnable start) {
		UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
		shadowApp().setComponentNameAndServiceForBindService(new ComponentName(app(), UpdateService.class), service.onBind(null));
		start.run();
		// A one-element array lets the lambda store the intent it found, since a lambda can only
		// capture effectively final locals.
		Intent[] install = { null };
		// getNextStartedActivity consumes the intent it returns, so it is stored in the same step
		// that ends the wait.
		waitFor("install", () -> (install[0] = shadowApp().getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(100, ((UpdateDialog) ShadowDialog.getLatestDialog()).getProgress());
		// The install intent's data is a file address, and its path names the downloaded package.
		return new File(install[0].getData().getPath());
	}

	@Test
	public void aboutPagesAndCheckUpdate() throws Exception {
		login("demo");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AboutActivity about = startFromMenu(main, R.id.aboutItem, AboutActivity.class);
		assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.versionTextView)).getText().toString());
		assertTrue(((TextView) about.findViewById(R.id.copyrightTextView)).getText().toString().endsWith(" Zenvovex"));
		// Even entries are page names and odd entries are text that page must hold. For example,
		// with i = 1 the URL ends in /pub/UserAgreementForPerson.fsr and the body must contain
		// 使用条款.
		String[] pages = { "IntroduceForPerson", "功能介绍", "UserAgreementForPerson", "使用条款", "ContactUs", "联系我们" };
		int[] items = { R.id.introduceItem, R.id.userAgreementItem, R.id.contactUsItem };
		for (int i = 0; i < 3; i++) {
			click(about.findViewById(items[i]));
			Intent intent = shadowOf(about).getNextStartedActivity();
			WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
			String url = shadowOf((WebView) web.findViewById(R.id.bs_web_view)).getLastLoadedUrl();
			assertEquals(ServerStandIn.BASE + "/pub/" + pages[2 * i] + ".fsr", url);
			assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains(pages[2 * i + 1]));
		}

		click(about.findViewById(R.id.checkUpdateItem));
		// With unchanged data, the first check ends in an info dialog instead of a confirm dialog.
		waitFor("no new version", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("您当前的软件已是最新版本", dialogText(ShadowDialog.getLatestDialog()));

		File data = File.createTempFile("standin", ".json");
		// The installed version becomes 1.9.0 and the server's 1.0.0 becomes 1.10.0. The confirm
		// dialog is expected, so the versions must compare by number, because as plain strings
		// "1.10.0" sorts before "1.9.0".
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.9.0";
		Files.writeString(data.toPath(), Files.readString(Paths.get("stubs/data.json")).replace("\"1.0.0\"", "\"1.10.0\""));
		System.setProperty("standin.data", data.getPath());
		try {
			ServerStandIn.reset();
			// The dialog shown before the tap is kept so the wait can tell when a new one replaces
			// it.
			Dialog latest = ShadowDialog.getLatestDialog();
			click(about.findViewById(R.id.checkUpdateItem));
			waitFor("confirm", () -> ShadowDialog.getLatestDialog() != latest);
			Dialog confirm = ShadowDialog.getLatestDialog();
			assertEquals("发现新版本(1.10.0)，是否更新？", dialogText(confirm));
			File apk = download(() -> click(((ViewGroup) confirm.findViewById(com.zenvovex.R.id.btnGroupLayout)).getChildAt(0)));
			// ISO-8859-1 maps every byte to a character, so binary content after the header still
			// decodes.
			assertTrue(Files.readString(apk.toPath(), StandardCharsets.ISO_8859_1).startsWith("stand-in package CALL01 1.10.0"));
			assertEquals(4096, apk.length());
		} finally {
			// The property, the server state and the temp file are restored even when an assertion
			// fails, so later tests see the default data.
			System.clearProperty("standin.data");
			ServerStandIn.reset();
			data.delete();
		}
	}

	@Test
	public void updateDownloadFailureClosesDialog() {
		UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
		shadowApp().setComponentNameAndServiceForBindService(new ComponentName(app(), UpdateService.class), service.onBind(null));
		boolean[] canceled = { false };
		UpdateDialog dialog = new UpdateDialog(Robolectric.buildActivity(Activity.class).setup().get(), "软件更新",
				app().getWebAppURL("/actions/callAppDeployAction/download/none"));
		dialog.setOnCancelListener(() -> canceled[0] = true);
		dialog.show();
		waitFor("download failure", () -> canceled[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void fiveLogoTapsForceTheDownload() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		View logo = about.findViewById(R.id.aboutLogoImageView);
		File apk = download(() -> {
			// Four taps open no dialog, and the fifth starts the download the helper waits on.
			for (int i = 0; i < 4; i++) click(logo);
			assertNull(ShadowDialog.getLatestDialog());
			click(logo);
		});
		// The forced download yields the same 4096-byte package as the update found by the server
		// check.
		assertEquals(4096, apk.length());
	}
}
