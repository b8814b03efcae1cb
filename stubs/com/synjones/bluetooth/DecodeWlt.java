/*
 * Stand-in for another maker's closed WLT photo decoder, which no registry serves. It does not
 * decode WLT: it shows the 1024 photo bytes as a 32x32 8-bit gray BMP, so the picture follows the
 * input. The decode library's stand-in writes its photos through it too.
 */
package com.synjones.bluetooth;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

public class DecodeWlt {
	public static final int SIDE = 32;

	/** 1 when bmpFile is written from wltFile, else -1. */
	public int Wlt2Bmp(String wltFile, String bmpFile) {
		try {
			return saveBmp(Files.readAllBytes(Paths.get(wltFile)), bmpFile);
		} catch (IOException e) {
			return -1;
		}
	}

	/** Writes the first 1024 bytes of wlt as a 32x32 gray BMP; 1 on success, else -1. */
	public static int saveBmp(byte[] wlt, String bmpFile) {
		BufferedImage image = new BufferedImage(SIDE, SIDE, BufferedImage.TYPE_BYTE_GRAY);
		image.getRaster().setDataElements(0, 0, SIDE, SIDE, java.util.Arrays.copyOf(wlt, SIDE * SIDE));
		try {
			return ImageIO.write(image, "bmp", new File(bmpFile)) ? 1 : -1;
		} catch (IOException e) {
			return -1;
		}
	}
}
