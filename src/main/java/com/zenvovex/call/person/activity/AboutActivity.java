package com.zenvovex.call.person.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvovex.android.BaseActivity;
import com.zenvovex.android.UIApplication;
import com.zenvovex.android.UIConfig;
import com.zenvovex.android.ViewInject;
import com.zenvovex.android.dlgs.TipsDialog;
import com.zenvovex.base.DateTime;
import com.zenvovex.call.person.PersonApplication;
import com.zenvovex.call.person.R;
import com.zenvovex.update.UpdateDialog;
import com.zenvovex.update.Updater;
import com.zenvovex.util.UIUtils;

public class AboutActivity extends BaseActivity<UIConfig> {
	@ViewInject(R.id.aboutLogoImageView)
	private ImageView aboutLogoImageView;
	@ViewInject(R.id.versionTextView)
	private TextView versionTextView;
	@ViewInject(R.id.copyrightTextView)
	private TextView copyrightTextView;
	@ViewInject(R.id.introduceItem)
	private LinearLayout introduceItem;
	@ViewInject(R.id.userAgreementItem)
	private LinearLayout userAgreementItem;
	@ViewInject(R.id.contactUsItem)
	private LinearLayout contactUsItem;
	@ViewInject(R.id.checkUpdateItem)
	private LinearLayout checkUpdateItem;

	/**
	 * Starts at 0 for each activity instance and goes back to 0 when it reaches 5, so taps 5, 10
	 * and 15 each trigger forceUpdate.
	 */
	private int forceUpdateClickCount = 0;

	@Override
	public void init(UIConfig config) {
		config.setLayout(R.layout.act_about);
		config.setHeaderText("关于排客");
	}

	@Override
	public void ready(UIConfig config) {
		versionTextView.setText("V" + this.getUIApplication().getVersion());
		// The year comes from the current date formatted as yyyy, so it follows the device clock.
		copyrightTextView.setText("Copyright © "
				+ (new DateTime()).format("yyyy") + " "
				+ getResources().getString(R.string.app_owner));

		// 检测升级
		checkUpdateItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that UIUtils.isNormalClick rejects are ignored.
				if (UIUtils.isNormalClick())
					autoUpdate();
			}
		});

		// 功能介绍
		introduceItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWebPage("功能介绍", "/pub/IntroduceForPerson.fsr");
			}
		});

		// 使用条款
		userAgreementItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWebPage("使用条款", "/pub/UserAgreementForPerson.fsr");
			}
		});

		// 联系我们
		contactUsItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWebPage("联系我们", "/pub/ContactUs.fsr");
			}
		});

		aboutLogoImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forceUpdateClickCount++;
				if (forceUpdateClickCount == 5) {
					forceUpdate();
					forceUpdateClickCount = 0;
				}
			}
		});
	}

	private void openWebPage(String title, String url) {
		// The click filter is applied here, so all three link items share it.
		if (UIUtils.isNormalClick()) {
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title", title);
			// Only the relative path is hardcoded; getWebAppURL turns it into the full address
			// passed as the "url" extra.
			intent.putExtra("url", getUIApplication().getWebAppURL(url));
			startActivity(intent);
		}
	}

	private void forceUpdate() {
		// Goes straight to a download dialog for APP_NO's latest package. No Updater is involved,
		// so the "already latest" tip can never appear on this path.
		UpdateDialog dialog = new UpdateDialog(context, "软件更新",
				UIApplication.getInstance().getWebAppURL(
						"/actions/callAppDeployAction/downloadLatestAPK/"
								+ PersonApplication.APP_NO));
		dialog.show();
	}

	private void autoUpdate() {
		// Updater gets the app number and the server action name. Only the no-new-version outcome
		// is handled here.
		Updater updater = new Updater(context, PersonApplication.APP_NO,
				"callAppDeployAction");
		updater.setOnNoNewVersionListener(new Updater.OnNoNewVersionListener() {
			@Override
			public void onNoNewVersion() {
				(new TipsDialog(context, "信息提示", "您当前的软件已是最新版本")).show();
			}
		});
		updater.update();
	}
}
