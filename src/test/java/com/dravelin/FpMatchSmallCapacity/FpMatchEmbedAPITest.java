/*
 * Checks FpMatchEmbedAPI's feature extraction, its 1:N matching with no device and on the AS60x
 * module, the licence path, and the argument errors, with FingerprintLibrary behind the natives.
 */
package com.dravelin.FpMatchSmallCapacity;

import static org.junit.Assert.assertEquals;

import android.hardware.usb.UsbDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CardReader;
import standin.FingerprintLibrary;

@RunWith(RobolectricTestRunner.class)
public class FpMatchEmbedAPITest {
	/** A 256x360 image whose gray rises by slope per row. */
	private static byte[] image(int slope) {
		byte[] image = new byte[256 * 360];
		for (int i = 0; i < image.length; i++) {
			image[i] = (byte) (i / 256 * slope);
		}
		return image;
	}

	private static byte[] feature(byte[] image) {
		byte[] feature = new byte[512];
		assertEquals(1, FpMatchEmbedAPI.HS_FeatureExtract(image, feature));
		return feature;
	}

	@Test
	public void featuresAreExtracted() {
		byte[] feature = feature(image(1));
		// Spreading a 256x360 image over 512 bytes gives slices of 180 pixels; slice 256 starts at
		// pixel 46080, lies entirely in row 180, and so has a mean of 180.
		assertEquals(0, feature[0]);
		assertEquals(180, feature[256] & 0xFF);
		// The wrapper answers -99 for null arrays; FingerprintLibrary.FeatureExtract would throw
		// on them.
		assertEquals(-99, FpMatchEmbedAPI.HS_FeatureExtract(null, feature));
		assertEquals(-99, FpMatchEmbedAPI.HS_FeatureExtract(image(1), null));
	}

	@Test
	public void probeIsMatchedLocallyAndOnTheModule() {
		byte[] probe = feature(image(1));
		byte[][] templates = { feature(image(0)), feature(image(1)), feature(image(2)) };
		UsbDevice module = CardReader.usbDevice("/dev/bus/usb/001/9", 0x2109, "AS60x");
		FpMatchEmbedAPI.HS_SetLicensePath("/data/fp/");
		// An empty path does not replace the one set before: the recorded licence file is still
		// under /data/fp/.
		FpMatchEmbedAPI.HS_SetLicensePath("");
		// Both the local match and the module must pick template 1, which is made from the probe's
		// own image, with score 100.
		for (UsbDevice device : new UsbDevice[] { null, module }) {
			int[] num = { -1 };
			int[] score = { -1 };
			assertEquals(0, FpMatchEmbedAPI.HS_FeatureMatch1vN(device, 1, probe, templates, num, score));
			assertEquals(1, num[0]);
			assertEquals(100, score[0]);
		}
		assertEquals("/data/fp/fingeridsdk.lic", FingerprintLibrary.licenceFile);
	}

	@Test
	public void matchErrors() {
		int[] num = { -1 };
		int[] score = { -1 };
		assertEquals(-99, FpMatchEmbedAPI.HS_FeatureMatch1vN(null, 1, null, new byte[1][], num, score));
		assertEquals(-98, FpMatchEmbedAPI.HS_FeatureMatch1vN(null, 1, new byte[512], new byte[0][], num, score));
	}
}
