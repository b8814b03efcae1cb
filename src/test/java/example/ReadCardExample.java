/*
 * Prints each result instead of asserting, and the order of steps is needed: the card is inserted
 * before Read_Content, card_fp_java.dat is loaded only after the read wrote it and is then saved
 * again through FCV_SaveCardPictoBmp, and features are extracted before they are matched.
 */
package example;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import com.dravelin.AS60xSDK.IDCardDecodeAPI;
import com.dravelin.AS60xSDK.SDKUtiltyTest;
import com.dravelin.FpMatchSmallCapacity.FpMatchEmbedAPI;
import com.renrazo.android.IDCReader.USBIDCReaderSDK;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CardReader;

/**
 * What an app does: reads the card on the reader stand-in, saves its photo, and matches a
 * fingerprint locally and on the module stand-in. Run: mvn -q test -Dtest=ReadCardExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReadCardExample {
	private static byte[] random(int n, long seed) {
		byte[] b = new byte[n];
		// Seeded, so every run builds the same bytes and prints the same results.
		new Random(seed).nextBytes(b);
		return b;
	}

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		new CardReader("SAMPLE000001").attachTo(usb, true).insert(SDKUtiltyTest.record("张三", "1", "01", "19900101",
				"北京市东城区景山前街4号", "11010119900101001X", "北京市公安局东城分局", "20200101", "20300101", ""),
				random(1024, 1), random(1024, 2));

		File folder = new File(context.getFilesDir(), "wltlib");
		// Made first so that zp.bmp has a folder to go into when the card is read.
		folder.mkdirs();
		USBIDCReaderSDK sdk = new USBIDCReaderSDK(context, new Handler(Looper.getMainLooper()), folder.getPath());
		System.out.println("openUSBDevice: " + sdk.openUSBDevice(usb));
		System.out.println("Read_Content: " + sdk.Read_Content());
		String[] names = { "name", "sex", "nation", "birth", "address", "ID number", "issuer", "valid from",
				"valid to", "new address" };
		for (int i = 0; i < names.length; i++) {
			// decodeInfo starts as ten nulls, so this loop needs a successful read; trim drops the
			// padding of the wider fields.
			System.out.println(names[i] + ": " + sdk.decodeInfo[i].trim());
		}
		System.out.println("photo: " + new File(folder, "zp.bmp") + ", finger data: " + sdk.fingerInfo.length + " bytes");

		byte[] reply = Files.readAllBytes(new File(context.getFilesDir(), "card_fp_java.dat").toPath());
		File photos = new File(context.getFilesDir(), "photos");
		// The photos folder does not exist yet; the call creates it, so its listing shows the
		// files the save made, wlt.dat and zp.bmp.
		System.out.println("FCV_SaveCardPictoBmp: " + IDCardDecodeAPI.FCV_SaveCardPictoBmp(context, reply, photos.getPath())
				+ " " + String.join(", ", photos.list()));

		byte[][] templates = { new byte[512], new byte[512] };
		byte[] probe = new byte[512];
		FpMatchEmbedAPI.HS_FeatureExtract(random(256 * 360, 3), templates[0]);
		FpMatchEmbedAPI.HS_FeatureExtract(random(256 * 360, 4), templates[1]);
		// The probe and templates[1] come from the same seed, 4, so they are the same image, and
		// both matches are expected to pick index 1 with score 100.
		FpMatchEmbedAPI.HS_FeatureExtract(random(256 * 360, 4), probe);
		FpMatchEmbedAPI.HS_SetLicensePath(context.getFilesDir() + "/FpMatch");
		int[] num = new int[1];
		int[] score = new int[1];
		int ret = FpMatchEmbedAPI.HS_FeatureMatch1vN(null, 0, probe, templates, num, score);
		System.out.println("local match: " + ret + ", best " + num[0] + ", score " + score[0]);
		// num and score keep the local values unless this call writes them; the int literal
		// 0xFFFFFFFF is -1 and is passed as the module address.
		ret = FpMatchEmbedAPI.HS_FeatureMatch1vN(CardReader.usbDevice("/dev/bus/usb/001/9", 0x2109, "AS60x"), 0xFFFFFFFF,
				probe, templates, num, score);
		System.out.println("module match: " + ret + ", best " + num[0] + ", score " + score[0]);
	}
}
