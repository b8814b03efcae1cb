/*
 * Exercises SDKUtilty's static helpers under Robolectric: text record decoding, raw-to-BMP writing
 * and reading, image display, files and folders, logs and toasts, the exit dialog and the
 * signature log. rows() makes images whose gray is the row number, so a pixel read back shows
 * which raw row landed where. record() is public because other tests build their card text with
 * it.
 */
package com.dravelin.AS60xSDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.security.Permission;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDKUtiltyTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	/** Row r of a width-wide raw image is gray r & 0xFF. */
	private static byte[] rows(int width, int height) {
		byte[] raw = new byte[width * height];
		for (int i = 0; i < raw.length; i++) {
			// Byte i lies in row i / width; the cast keeps the low 8 bits, so row 300 is gray 44.
			raw[i] = (byte) (i / width);
		}
		return raw;
	}

	/** A card's 256-byte text record: the ten fields space-padded to their widths, UTF-16LE. */
	public static byte[] record(String... fields) {
		// The widths add up to 128 characters, which is 256 bytes in UTF-16LE and fills the whole
		// record; %-Ns pads but never cuts, so a longer field would shift every later one.
		int[] widths = { 15, 1, 2, 8, 35, 18, 15, 8, 8, 18 };
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < widths.length; i++) {
			text.append(String.format("%-" + widths[i] + "s", fields[i]));
		}
		return text.toString().getBytes(java.nio.charset.StandardCharsets.UTF_16LE);
	}

	@Test
	public void cardTextRecordIsDecoded() {
		String[] info = SDKUtilty.decodePersionInfo(record("张三", "1", "01", "19900101", "北京市", "11010119900101001X",
				"北京市公安局", "20200101", "20300101", "上海市"));
		// Name, address, issuer and new address come back with their space padding, so they are
		// trimmed; the fixed-width fields match exactly.
		assertEquals("张三", info[0].trim());
		assertEquals("男", info[1]);
		assertEquals("汉", info[2]);
		assertEquals("19900101", info[3]);
		assertEquals("北京市", info[4].trim());
		assertEquals("11010119900101001X", info[5]);
		assertEquals("北京市公安局", info[6].trim());
		assertEquals("20200101", info[7]);
		assertEquals("20300101", info[8]);
		assertEquals("上海市", info[9].trim());

		// Sex code 2 gives 女, and nation code XX decodes to an empty string.
		info = SDKUtilty.decodePersionInfo(record("李四", "2", "XX", "", "", "", "", "", "", ""));
		assertEquals("女", info[1]);
		assertEquals("", info[2]);
		assertEquals("外国血统中国籍人士", SDKUtilty.decodeNation(98));
		assertEquals("", SDKUtilty.decodeNation(57));
	}

	private String bmp() throws Exception {
		String file = tmp.newFile("f.bmp").getPath();
		assertEquals(0, SDKUtilty.SaveRawToBmp(rows(256, 360), file, true));
		return file;
	}

	@Test
	public void rawImagesBecomeGrayBmpFilesAndComeBack() throws Exception {
		String file = tmp.getRoot() + "/f.bmp";
		byte[] large = rows(640, 480);
		large[large.length - 1] = (byte) 0xFF;
		// Mode 1 flips the rows but not the columns: the last raw row, 479, shows at the top, the
		// marked last byte lands at (639, 0), and raw row 0 is at the bottom.
		assertEquals(0, SDKUtilty.SaveRawToBmp(large, file, 1));
		BufferedImage image = ImageIO.read(new File(file));
		assertEquals(640, image.getWidth());
		assertEquals(479 & 0xFF, image.getRaster().getSample(0, 0, 0));
		assertEquals(0xFF, image.getRaster().getSample(639, 0, 0));
		assertEquals(0, image.getRaster().getSample(0, 479, 0));

		// Mode 2 keeps a 256-wide image upright, with raw row 0 at the top.
		assertEquals(0, SDKUtilty.SaveRawToBmp(rows(256, 360), file, 2));
		image = ImageIO.read(new File(file));
		assertEquals(256, image.getWidth());
		assertEquals(0, image.getRaster().getSample(0, 0, 0));
		assertEquals(359 & 0xFF, image.getRaster().getSample(0, 359, 0));

		assertEquals(0, SDKUtilty.SaveRawToBmp_256_400(rows(256, 400), file, false));
		image = ImageIO.read(new File(file));
		assertEquals(400, image.getHeight());
		assertEquals(399 & 0xFF, image.getRaster().getSample(0, 0, 0));

		assertEquals(0, SDKUtilty.SaveRawToBmp(rows(256, 360), file, true));
		byte[] back = new byte[256 * 360];
		// Saving and reading with true gives the raw bytes back unchanged; reading the same file
		// with false turns the image upside down, so back[0] is row 359.
		assertEquals(0, SDKUtilty.ReadBmpToRaw(back, file, true));
		assertArrayEquals(rows(256, 360), back);
		assertEquals(0, SDKUtilty.ReadBmpToRaw(back, file, false));
		assertEquals((byte) 359, back[0]);
		assertEquals(-2, SDKUtilty.ReadBmpToRaw(back, file + ".missing", true));
	}

	@Test
	public void imagesAreShown() throws Exception {
		String file = bmp();
		Bitmap bitmap = SDKUtilty.GetBitMapFromFilePath(context, file, 640, 640);
		assertEquals(256, bitmap.getWidth());
		assertEquals(128, SDKUtilty.scaleImg(bitmap, 128, 90).getWidth());

		ImageView[] views = { new ImageView(context) };
		SDKUtilty.setBmpForView(context, views, 10, file);
		assertNotNull(views[0].getDrawable());
		assertEquals(10, views[0].getTag());

		// imageMaxShow looks for prefix_NN.bmp with a two-digit position, so position 3 finds
		// p_03.bmp, while position 4 finds nothing and shows no dialog.
		new File(file).renameTo(new File(tmp.getRoot(), "p_03.bmp"));
		SDKUtilty.imageMaxShow(context, 3, tmp.getRoot() + "/p");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.reset();
		SDKUtilty.imageMaxShow(context, 4, tmp.getRoot() + "/p");
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void filesAndFolders() throws Exception {
		String dir = tmp.getRoot() + "/a/b";
		// Without the flag, dirIsExists only checks; with true, it creates the missing folders a
		// and b and reports true.
		assertFalse(SDKUtilty.dirIsExists(dir));
		assertTrue(SDKUtilty.dirIsExists(dir, true));
		SDKUtilty.mkDir(dir + "/c");
		assertTrue(SDKUtilty.dirIsExists(dir + "/c"));
		String file = dir + "/c/w.txt";
		assertFalse(SDKUtilty.fileIsExists(file));
		assertTrue(SDKUtilty.ReadStringArrayFromFile(file).isEmpty());

		String[] info = { "张三", "男", "汉", "19900101", "北京", "110", "公安局", "20200101", "20300101", "" };
		// Each field goes on its own line, with valid-from and valid-to joined by a dash on the
		// eighth line; the empty new address adds no line.
		SDKUtilty.writeWzToSd(file, info);
		assertEquals(Arrays.asList("张三", "男", "汉", "19900101", "北京", "110", "公安局", "20200101-20300101"),
				SDKUtilty.ReadStringArrayFromFile(file));
		SDKUtilty.writeToSd(file, "x".getBytes());
		assertEquals(Arrays.asList("x"), SDKUtilty.ReadStringArrayFromFile(file));

		assertTrue(SDKUtilty.fileIsExists(dir + "/n.txt", true));
		// deletefile returns false for a folder, and below, for a missing file.
		assertFalse(SDKUtilty.deletefile(new File(dir)));
		// deletedir removes the files under a but, as the check on c shows, leaves the folders in
		// place.
		assertTrue(SDKUtilty.deletedir(new File(tmp.getRoot(), "a")));
		assertFalse(SDKUtilty.fileIsExists(file));
		assertFalse(SDKUtilty.fileIsExists(dir + "/n.txt"));
		assertTrue(SDKUtilty.dirIsExists(dir + "/c"));
		assertFalse(SDKUtilty.deletefile(new File(file)));
	}

	@Test
	public void messages() {
		SDKUtilty.print("hello");
		assertEquals("hello", ShadowLog.getLogsForTag("avin").get(0).msg);
		SDKUtilty.printHint(context, "hint");
		assertEquals("hint", ShadowToast.getTextOfLatestToast());
		SDKUtilty.showToast(context, "one", Toast.LENGTH_LONG);
		Toast first = ShadowToast.getLatestToast();
		// showToast keeps one Toast and changes its text, so the second call shows the same
		// object, now with text two.
		SDKUtilty.showToast(context, "two", Toast.LENGTH_SHORT);
		assertSame(first, ShadowToast.getLatestToast());
		assertEquals("two", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitConfirmationFinishesOnExitOnly() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SDKUtilty.alertDialog(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work the click posted before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		SDKUtilty.alertDialog(activity);
		// The positive button finishes the activity and calls System.exit; ExitTrap throws from
		// checkExit so the test JVM survives and the exit status is kept.
		ExitTrap exit = new ExitTrap();
		System.setSecurityManager(exit);
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(activity.isFinishing());
		assertEquals(0, exit.status);
	}

	/** Stops System.exit and keeps its status. */
	@DoNotInstrument
	static class ExitTrap extends SecurityManager {
		int status = -1;

		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			this.status = status;
			throw new SecurityException("exit");
		}
	}

	@Test
	public void packageSignatureIsLogged() throws Exception {
		// Gives the package one signature whose bytes are 0a 0b; CheckPackageSign logs its hex
		// text under FingerSDKUtilty and returns 0.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
				new Signature[] { new Signature("0a0b") };
		assertEquals(0, SDKUtilty.CheckPackageSign(context));
		assertTrue(ShadowLog.getLogsForTag("FingerSDKUtilty").get(0).msg.endsWith("SignHashIS:0a0b"));
	}

	@Test(expected = NullPointerException.class)
	public void positionIsFoundInStrings() {
		// The number is compared as decimal text, so "3" matches 3 and "03" does not.
		assertTrue(SDKUtilty.isArrayContains(new String[] { "1", "3" }, 3));
		assertFalse(SDKUtilty.isArrayContains(new String[] { "03" }, 3));
		// Only this line may throw the expected NullPointerException; a failed assert above gives
		// an AssertionError and fails the test.
		SDKUtilty.isArrayContains(null, 3);
	}
}
