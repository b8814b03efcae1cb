package com.dravelin.AS60xSDK;

import android.hardware.usb.UsbDevice;

/**
 * I/O with the AS60x fingerprint module, in the native library ID_FPR that FpMatchEmbedAPI loads.
 * Both return 0 on success, else the module's error code.
 */
public class AS60xIO {
	/** Loads a template of length bytes into the module's char buffer 1 or 2. */
	public native static int HS_DownChar(UsbDevice device, int addr, int bufferId, byte[] template, int length);
	/** Matches char buffer 1 against buffer 2; the score goes to result[0]. */
	public native static int HS_Match(UsbDevice device, int addr, int[] result);
}
