package com.zenvovex.image;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenvovex.android.BitmapLoader;
import com.zenvovex.call.person.StandInTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import standin.ServerStandIn;

public class ImagesTest extends StandInTest {

	/** Resizes a 40x20 PNG; returns the written image's format name and size. */
	private static String resize(int width, int height, String format) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		ImageResizer resizer = new ImageResizer(new ByteArrayInputStream(png.toByteArray()));
		resizer.setWidth(width);
		resizer.setHeight(height);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		resizer.write(out, format);
		byte[] bytes = out.toByteArray();
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
		// The first byte tells the format: JPEG data starts with 0xFF, while PNG starts with 0x89.
		return (bytes[0] == (byte) 0xFF ? "jpg " : "png ") + image.getWidth() + "x" + image.getHeight();
	}

	@Test
	public void imageResizerKeepsOrDerivesOrSetsTheSize() throws Exception {
		// 0x0 keeps 40x20. Height 10 alone gives width 40*10/20 = 20. Width 10 alone gives height
		// 20*10/40 = 5. Both set give 30x30, so the aspect ratio is dropped, and the upper-case
		// "JPG" is still accepted.
		assertEquals("png 40x20", resize(0, 0, "png"));
		assertEquals("jpg 20x10", resize(0, 10, "jpg"));
		assertEquals("png 10x5", resize(10, 0, "png"));
		assertEquals("jpg 30x30", resize(30, 30, "JPG"));
	}

	@Test
	public void imageResizerRefusesDataThatIsNoImage() {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as a phone: no bitmap from such bytes
		ImageResizer resizer = new ImageResizer(new ByteArrayInputStream("no image".getBytes()));
		assertThrows(IOException.class, () -> resizer.write(new ByteArrayOutputStream(), "png"));
	}

	@Test
	public void bitmapLoaderTakesNetworkThenFileThenMemory() {
		String url = ServerStandIn.BASE + "/images/company/c1.png";
		ImageView view = new ImageView(app());
		List<Bitmap> loaded = new ArrayList<>();
		BitmapLoader loader = new BitmapLoader(app());
		// Nothing is delivered synchronously on the first load; the bitmap comes once the
		// download's answer is posted to the main looper.
		loader.loadBitmap(view, url, (v, bitmap) -> loaded.add(bitmap));
		assertEquals(0, loaded.size());
		waitFor("download", () -> loaded.size() == 1);
		assertEquals(16, loaded.get(0).getWidth());
		// The cache file is named after the URL's last segment, c1.png, inside getImageCacheDir.
		File cached = new File(loader.getImageCacheDir(), "c1.png");
		assertTrue(cached.length() > 0);
		// A second loader delivers its bitmap without any waitFor while the cached file exists.
		new BitmapLoader(app()).loadBitmap(view, url, (v, bitmap) -> loaded.add(bitmap));
		assertEquals(16, loaded.get(1).getHeight());
		assertTrue(cached.delete());
		// With the file deleted, the first loader returns the very same Bitmap object as its first
		// load, so it came from memory.
		loader.loadBitmap(view, url, (v, bitmap) -> loaded.add(bitmap));
		assertSame(loaded.get(0), loaded.get(2));
	}
}
