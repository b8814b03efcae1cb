package com.dravelin.AS60xSDK;

import android.content.Context;
import android.util.Log;

import com.synjones.bluetooth.DecodeWlt;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class IDCardDecodeAPI {

	public final static String TAG = "IDCardDecodeAPI";
	public native static int wltInit(String info);
	public native static int dravelinFPDBInsert(int Index, byte[] FPData);
	public native static int wltGetBMP(byte[] wltBuf, byte[] bmpBuf);
	public native static int IntegratedwltGetBMP(String szIDCardInfo, byte[] wltBuf, byte[] bmpBuf);

	public static boolean isSoLoaded = false;
	 
	static {
		// Throwable is caught so that a missing library leaves the class usable. Callers check
		// isSoLoaded before calling into native code.
		try {
			System.loadLibrary("idpicdecode");
			isSoLoaded = true;
		} catch (Throwable e) {
			isSoLoaded = false;
			e.printStackTrace();
		}
	}
	
	/**
	 * @param dataBuff
	 *            识别模块 返回身份证数据
	 * @param bmpfolder
	 *            头像 bmp保存路径
	 * @return true 保存头像成功 false 保存头像失败
	 */
	@Deprecated
	public static boolean FCV_SaveCardPictoBmp(byte[] dataBuff, String bmpfolder) 
	{
		if (!isSoLoaded) {
			return false;
		}

		if (bmpfolder == null)
		{
			bmpfolder = "/sdcard/wltlib";
		}

		SDKUtilty.dirIsExists(bmpfolder,true);
		// Returns true only when the native call returns 1.
		return 1 == IntegratedwltGetBMP(bmpfolder,dataBuff,null);
	}

	/**
	 * @param context
	 * @param dataBuff 返回身份证数据
	 * @param bmpfolder  头像 bmp保存目录
	 * @return  boolean true 保存头像成功 false 保存头像失败
	 */
	public static boolean FCV_SaveCardPictoBmp(Context context, byte[] dataBuff, String bmpfolder) 
	{
		if (!isSoLoaded) {
			Log.e(TAG, "load idpicdecode fail");
			return false;
		}
		// 根据数据长度确定头部长度
		int iTLV_len = ((dataBuff[5]&0xFF)*256)+(dataBuff[6]&0xFF);
		// The length field in bytes 5 and 6 picks the header size: above 1288 the header is 16
		// bytes, otherwise 14.
		int ioffset = 0;
		if(iTLV_len>1288){
		   ioffset = 16;
		}else{
		   ioffset = 14;
		}
		// The 1024-byte photo block starts 256 bytes after the header. With a 14-byte header this
		// is bytes 270 to 1293.
		byte[] wlt_data = Arrays.copyOfRange(dataBuff,ioffset+256,ioffset+256+1024);
		// 保存目录下生成 wlt.dat 和 zp.bmp
		if (bmpfolder == null) {
			bmpfolder = "/sdcard/wltlib";// 在根目录生成 wltlib 目录
		}
		SDKUtilty.dirIsExists(bmpfolder, true);
		String strWltDat = bmpfolder+"/wlt.dat";
		String strBmpDat = bmpfolder+"/zp.bmp";
		// A write failure gives false; otherwise true only when the decoder returns 1.
		try (FileOutputStream fout = new FileOutputStream(strWltDat)) {
			fout.write(wlt_data);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		DecodeWlt dw = new DecodeWlt();

		return 1 == dw.Wlt2Bmp(strWltDat, strBmpDat);
	}
}
