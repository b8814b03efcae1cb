/*
 * Holds the handler and the buffers a subclass fills on a read, and calls the decode library's
 * natives only when IDCardDecodeAPI reports its library loaded: without it, the constructor skips
 * wltInit and wltGetBMP returns -1 instead of calling in.
 */
package com.renrazo.android.IDCReader;

import android.content.Context;
import android.os.Handler;

import com.dravelin.AS60xSDK.IDCardDecodeAPI;
import com.dravelin.AS60xSDK.SDKUtilty;

/**
 * Base of the card readers: keeps what a read returns and decodes it through SDKUtilty and the
 * decode library. After a read, decodeInfo holds the ten text fields in SDKUtilty's order.
 */
public class IDCReaderSDK {
	protected final Handler mHandler;
	/** The 16 licence bytes the reader returns. */
	public byte[] byLicData = new byte[16];
	/** The card's 256 text bytes. */
	public byte[] persionInfo = new byte[256];
	/** The card's 1024 finger bytes, zero when it has none. */
	public byte[] fingerInfo = new byte[1024];
	/**
	 * Ten nulls until decodePersionInfo runs; that method replaces the array instead of filling
	 * it, so a reference taken before a read keeps the old contents.
	 */
	public String[] decodeInfo = new String[10];

	/**
	 * wltlibPath is the folder where the decode library writes the photo, zp.bmp.
	 */
	public IDCReaderSDK(Context context, Handler handler, String wltlibPath) {
		mHandler = handler;
		if (IDCardDecodeAPI.isSoLoaded) {
			IDCardDecodeAPI.wltInit(wltlibPath);
		}
	}

	public String[] decodePersionInfo(byte[] info) {
		decodeInfo = SDKUtilty.decodePersionInfo(info);
		return decodeInfo;
	}

	/**
	 * Decodes the photo of a read reply with the reader's licence; 1 when the photo is saved.
	 */
	public int wltGetBMP(byte[] wltBuf, byte[] licData) {
		if (!IDCardDecodeAPI.isSoLoaded) {
			return -1;
		}
		return IDCardDecodeAPI.wltGetBMP(wltBuf, licData);
	}
}
