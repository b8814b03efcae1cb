/*
 * Wraps a native fingerprint library for feature extraction and 1:N matching. HS_FeatureMatch1vN
 * finds the best index natively and then scores that single template. Scoring runs locally with
 * the shared license paths, or on a USB module after both templates are downloaded to it.
 */
package com.dravelin.FpMatchSmallCapacity;

import android.hardware.usb.UsbDevice;
import android.os.Environment;

import com.dravelin.AS60xSDK.AS60xIO;
import com.dravelin.AS60xSDK.SDKUtilty;

public class FpMatchEmbedAPI
{
	/**
	 * The default folder is FpMatch on external storage; HS_SetLicensePath can replace both paths.
	 */
	static String DataPath = Environment.getExternalStorageDirectory().getPath() + "/FpMatch";
	static String LicFileName = DataPath + "/fingeridsdk.lic";
	private static boolean isSoLoaded = false;
	static {
		isSoLoaded = tryLoadso("ID_FPR");
		// The flag ends up holding only this second load's result.
		isSoLoaded = tryLoadso("FpMatchSmallCapacity_jni");
	}
 
	public static boolean tryLoadso(String soName) {
		try {
			System.loadLibrary(soName);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private synchronized native static int SetLicensePath(String datafolder, String licfn);
	/**
	 * FeatureExtract 特征提取
	 * 
	 * @param fp
	 *            指纹图像
	 * @param rFeature
	 *            特征值
	 */
	private synchronized native static int FeatureExtract(byte[] fp, byte[] rFeature);
	private synchronized native static int FeatureMatch(byte[] feature1, byte[] feature2);
	private synchronized native static int FeatureMatch1vN(byte[] feature1, byte[][] feature2, int num, int[] rank);
	
	/**
	 * HS_SetLicensePath 设置license文件路径
	 * 
	 * @param mDataPath
	 *            lic文件路径
	 * @return 0 : 成功
	 */
	public static int HS_SetLicensePath(String mDataPath)
	{
		if (!SDKUtilty.isNullOrEmpty(mDataPath)) {
			DataPath = mDataPath;
			// This avoids a doubled slash: "/data/" and "/data" both give "/data/fingeridsdk.lic".
			LicFileName = mDataPath + (mDataPath.endsWith("/") ? "fingeridsdk.lic" : "/fingeridsdk.lic");
		}
		return 0;
	}
	
	/**
	 * HS_FeatureMatch1vN 指纹特征 1:N 比对
	 * 
	 * @param device
	 *            USB 设备，为 null 时用本地库计算分数
	 * @param addr
	 *            设备地址
	 * @param charBuf
	 *            待比对的指纹特征(512字节)
	 * @param featData
	 *            指纹特征库
	 * @param num
	 *            返回最匹配的序号
	 * @param iScore
	 *            返回相似度分数
	 * @return 0 成功；-99 参数为空；-101 库未加载；-98 序号越界；其余为错误码
	 */
	public static int HS_FeatureMatch1vN(UsbDevice device, int addr, byte[] charBuf, byte[][] featData, int[] num, int[] iScore)
	{
		if (null == charBuf || null == featData || null == num || null == iScore) {
			return -99;
		}
		if (!isSoLoaded) {
			return -101;
		}

		// The array has one slot more than the template count; only rank[0], the best index, is
		// read.
		int[] rank = new int[featData.length + 1];

		int ret = FeatureMatch1vN(charBuf, featData, featData.length, rank);
		// A native result other than 1, or a best index above 65536, is returned as the raw code.
		if (ret != 1 || rank[0] > 65536) {
			return ret;
		}
		num[0] = rank[0];
		// num[0] is already set at this point; with 3 templates, an index of 3 gives -98.
		if (rank[0] >= featData.length) { // 数组下标从0开始
			return -98;
		}
		/******** 开始匹配分数 *********/
		if (device == null) {
			SetLicensePath(DataPath, LicFileName);
			int score = FeatureMatch(charBuf, featData[rank[0]]);
			if (score<0){
				return score;
			}
			iScore[0]=score;
			return 0;
		}
		/*****使用模组比对*****/
		int ires = AS60xIO.HS_DownChar(device, addr, 1, charBuf, 512);
		if (ires != 0) {
			return ires;
		}

		// The templates go to module buffers 1 and 2, then HS_Match compares them; the first
		// nonzero status stops the sequence.
		ires = AS60xIO.HS_DownChar(device, addr, 2, featData[rank[0]], 512);
		if (ires != 0) {
			return ires;
		}

		int[] result = new int[4];
		ires = AS60xIO.HS_Match(device, addr, result);

		// The score is taken from result[0] even when HS_Match reports an error.
		iScore[0] = result[0];

		return ires;
	}
	
	/**
	 * HS_FeatureExtract 从指纹图像提取特征值
	 * 
	 * @param FingerImgBuf
	 *            指纹图像
	 * @param extractChar
	 *            特征值
	 * @return -99 参数为空；-101 库未加载；其余为提取结果
	 */
	public static int HS_FeatureExtract(byte[] FingerImgBuf, byte[] extractChar)
	{
		if (null == FingerImgBuf || null == extractChar) {
			return -99;
		}
		if (!isSoLoaded) {
			return -101;
		}
		return FeatureExtract(FingerImgBuf, extractChar);
	}
}
