/*
 * Runs USBIDCReaderSDK against CardReader's USB device under Robolectric. The SDK opens the
 * reader, reads the card, decodes the text and keeps the finger bytes; it saves zp.bmp in the
 * folder given to the constructor and the raw reply as card_fp_java.dat in the app's files folder.
 * The last test walks the error codes for no reader, no card and no permission.
 */
package com.renrazo.android.IDCReader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import com.dravelin.AS60xSDK.SDKUtiltyTest;

import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CardReader;

@RunWith(RobolectricTestRunner.class)
public class USBIDCReaderSDKTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();
	private final UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
	private final byte[] text = SDKUtiltyTest.record("张三", "1", "01", "19900101", "北京市", "11010119900101001X",
			"北京市公安局", "20200101", "20300101", "");

	private static byte[] bytes(int n, int seed) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			// Byte i is i * seed cut to 8 bits, so photo and finger bytes differ and a misplaced
			// block would show.
			b[i] = (byte) (i * seed);
		}
		return b;
	}

	private USBIDCReaderSDK reader() {
		return new USBIDCReaderSDK(context, new Handler(Looper.getMainLooper()), tmp.getRoot().getPath());
	}

	@Test
	public void cardIsRead() throws Exception {
		byte[] photo = bytes(1024, 3);
		byte[] finger = bytes(1024, 5);
		new CardReader("READER0001").attachTo(usb, true).insert(text, photo, finger);
		USBIDCReaderSDK sdk = reader();
		assertEquals(0, sdk.openUSBDevice(usb));
		assertEquals(1, sdk.Read_Content());
		assertEquals("张三", sdk.decodeInfo[0].trim());
		assertEquals("11010119900101001X", sdk.decodeInfo[5]);
		assertEquals("20300101", sdk.decodeInfo[8]);
		assertArrayEquals(finger, sdk.fingerInfo);
		// In the 32-wide BMP, pixel (1, 1) is photo byte 33.
		assertEquals(photo[33] & 0xFF, ImageIO.read(new File(tmp.getRoot(), "zp.bmp")).getRaster().getSample(1, 1, 0));
		// The whole reply is kept: 10 header and status bytes, three 2-byte lengths, 256 text,
		// 1024 photo and 1024 finger bytes, and a checksum make 2321; without finger data the
		// total is 1297.
		assertEquals(2321, new File(context.getFilesDir(), "card_fp_java.dat").length());
	}

	@Test
	public void cardWithoutFingerData() {
		new CardReader("READER0002").attachTo(usb, true).insert(text, bytes(1024, 3), null);
		USBIDCReaderSDK sdk = reader();
		sdk.openUSBDevice(usb);
		assertEquals(1, sdk.Read_Content());
		assertEquals("男", sdk.decodeInfo[1]);
		assertArrayEquals(new byte[1024], sdk.fingerInfo);
		assertEquals(1297, new File(context.getFilesDir(), "card_fp_java.dat").length());
	}

	@Test
	public void noReaderNoCardOrNoPermission() {
		USBIDCReaderSDK sdk = reader();
		assertEquals(-1, sdk.openUSBDevice(usb));
		assertEquals(-1, sdk.Read_Content());

		CardReader empty = new CardReader("READER0003").attachTo(usb, true);
		// The reader is there but holds no card, so opening works and reading does not.
		assertEquals(0, sdk.openUSBDevice(usb));
		assertEquals(-1, sdk.Read_Content());

		// The same device again, now with a card but without permission: opening still returns 0,
		// and the read fails with -2.
		empty.attachTo(usb, false).insert(text, bytes(1024, 3), null);
		assertEquals(0, sdk.openUSBDevice(usb));
		assertEquals(-2, sdk.Read_Content());
	}
}
