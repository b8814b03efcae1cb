/*
 * Checks that FCV_SaveCardPictoBmp, with and without a Context, saves a reply's photo as wlt.dat
 * and zp.bmp in a folder it creates, and reports false when that path is a plain file; also checks
 * that dravelinFPDBInsert reaches DecodeLibrary.
 */
package com.dravelin.AS60xSDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DecodeLibrary;

@RunWith(RobolectricTestRunner.class)
public class IDCardDecodeAPITest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A read-all reply whose length field is 0x05 lo, the photo after its header and 256 text bytes. */
	private static byte[] reply(int lo, int header, byte[] photo) {
		// 1297 bytes hold the longest layout used: a 16-byte header, 256 text bytes and 1024 photo
		// bytes end at byte 1296.
		byte[] reply = new byte[1297];
		reply[5] = 0x05;
		reply[6] = (byte) lo;
		System.arraycopy(photo, 0, reply, header + 256, 1024);
		return reply;
	}

	private static void assertPhotoSaved(File folder, byte[] photo) throws Exception {
		assertArrayEquals(photo, Files.readAllBytes(new File(folder, "wlt.dat").toPath()));
		// DecodeWlt writes the photo 32 pixels wide, so pixel (5, 2) is photo byte 32 * 2 + 5 =
		// 69.
		assertEquals(photo[32 * 2 + 5] & 0xFF, ImageIO.read(new File(folder, "zp.bmp")).getRaster().getSample(5, 2, 0));
	}

	@Test
	public void cardPhotoIsSaved() throws Exception {
		byte[] photo = new byte[1024];
		new java.util.Random(7).nextBytes(photo);
		File folder = new File(tmp.getRoot(), "wltlib");
		// Length 0x050A is 1290, above 1288, so DecodeLibrary.IntegratedwltGetBMP takes a 16-byte
		// header; the second reply's 0x0508 is exactly 1288 and takes 14.
		assertTrue(IDCardDecodeAPI.FCV_SaveCardPictoBmp(RuntimeEnvironment.getApplication(), reply(0x0A, 16, photo),
				folder.getPath()));
		assertPhotoSaved(folder, photo);

		folder = new File(tmp.getRoot(), "old/wltlib");
		assertTrue(IDCardDecodeAPI.FCV_SaveCardPictoBmp(reply(0x08, 14, photo), folder.getPath()));
		assertPhotoSaved(folder, photo);

		assertFalse(IDCardDecodeAPI.FCV_SaveCardPictoBmp(RuntimeEnvironment.getApplication(), reply(0x0A, 16, photo),
				tmp.newFile("plain").getPath()));
	}

	@Test
	public void fingerprintTemplateIsKept() {
		byte[] template = { 1, 2, 3 };
		// DecodeLibrary keeps a copy of what reached the native, keyed by index.
		IDCardDecodeAPI.dravelinFPDBInsert(4, template);
		assertArrayEquals(template, DecodeLibrary.templates.get(4));
	}
}
