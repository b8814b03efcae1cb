/*
 * Static helpers that write raw 8-bit pixel buffers to files behind a fixed 1078-byte prefix and
 * read them back, decode and downsample image files into Bitmaps for ImageViews and dialogs, and
 * check, create or delete files and directories. They also split a fixed-layout UTF-16LE byte
 * record into ten text fields, turning two coded fields into words, and can write those fields out
 * as GBK text lines. The toast field is the only shared state; every other method is stateless.
 * Errors mostly become return codes, false, empty or partial results, printed stack traces or
 * short toasts.
 */
package com.dravelin.AS60xSDK;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class  SDKUtilty {
	/**
	 * One Toast shared by every showToast call. It is created lazily from the first context passed
	 * and afterwards only given new text, so a later message replaces the visible one instead of
	 * queuing another toast.
	 */
	private static Toast toast = null;
	//按指定宽高缩放位图
	public static Bitmap scaleImg(Bitmap bitMap,int width,int height)
	{
		// Width and height scale independently, so aspect ratio is not kept: a 640x480 source sent
		// to 256x320 gets sw 0.4 and sh about 0.667. The filter flag smooths the resampling.
		int w=bitMap.getWidth();
		int h=bitMap.getHeight();
		Matrix matrix=new Matrix();
		float sw ,sh;
		sw =((float)width)/w;
		sh=((float)height)/h;
		matrix.postScale(sw, sh);
		return Bitmap.createBitmap(bitMap, 0, 0, w, h, matrix, true);
	}
	//按采样率缩小解码位图文件
	public static Bitmap GetBitMapFromFilePath(Context context,String filePath,int mwidth,int mheight)
	{
		// The path is opened through a file Uri and the ContentResolver; a missing file raises
		// FileNotFoundException, which lands in the IOException branch below and yields null.
		File file = new File(filePath);
		Uri uri = Uri.fromFile(file);
		Bitmap bitmap =null;
		try {
			ContentResolver contentResolver=context.getContentResolver();
			BitmapFactory.Options factory = new BitmapFactory.Options();
			// The first pass reads only outWidth and outHeight without allocating pixels. It uses
			// up the stream, which is why a second stream is opened for the real decode.
			factory.inJustDecodeBounds = true;
			try (InputStream in = contentResolver.openInputStream(uri)) {
				BitmapFactory.decodeStream(in, null, factory);
			}
			int sampleSize = 1;
			// The longer side picks the divisor, and a square uses mheight. For 1280x720 with
			// mwidth 640, (360+1280)/640 = 2 by integer division. A small image can give 0, which
			// BitmapFactory treats like 1; a zero mwidth or mheight throws ArithmeticException,
			// which is not caught here.
			if (factory.outWidth > factory.outHeight) {
				sampleSize = (360 + factory.outWidth) / mwidth;
			} else {
				sampleSize = (360 + factory.outHeight) / mheight;
			}

			// 按照长或宽缩小图片
			factory.inSampleSize = sampleSize;
			factory.inJustDecodeBounds = false;
            // RGB_565 stores two bytes per pixel with no alpha, half the memory of the default
            // ARGB_8888.
            factory.inPreferredConfig = Bitmap.Config.RGB_565;
			try (InputStream in = contentResolver.openInputStream(uri)) {
				bitmap = BitmapFactory.decodeStream(in, null, factory);
			}

		} catch (IOException e) {
			Toast.makeText(context, "图片解码错误！", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		catch (OutOfMemoryError e)
		{
			// Running out of memory while decoding is reported the same way and also returns null.
			Toast.makeText(context, "内存不足错误！", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return bitmap;
	}
	//Raw转Bmp
	public static int SaveRawToBmp(byte[] raw ,String BmpFile ,int type)
	{
		// Output is a 48-byte header, six zero bytes and a 256-entry palette (1078 bytes, the
		// prefix ReadBmpToRaw skips), then pixels. Type 1 uses headerA and writes raw in one call.
		// Type 2 uses headerB and writes 360 rows of 256 bytes from last to first, so raw needs at
		// least 92160 bytes. Any other type still creates or truncates the file, writes nothing
		// and returns 0.
		byte headerA[] =new byte[48]; 
		headerA[0]=0x42;headerA[1]=0x4d;headerA[2]=(byte)0x38;headerA[3]=(byte)0xC3;headerA[4]=0x04; headerA[5]=0; headerA[6]=0; headerA[7]=0; headerA[8]=0; headerA[9]=0;
		headerA[10]=(byte)0x36;headerA[11]=0x04;headerA[12]=0;headerA[13]=0;  headerA[14]=0x28;headerA[15]=0; headerA[16]=0; headerA[17]=0;
		headerA[18]=(byte)0x80;headerA[19]=0x02;headerA[20]=0; headerA[21]=0;  headerA[22]=(byte)0xE0;headerA[23]=0x01;headerA[24]=0;headerA[25]=0;
		headerA[26]=0x01; headerA[27]=0;  headerA[28]=0x08; headerA[29]=0; headerA[30]=0; headerA[31]=0;  headerA[32]=0; headerA[33]=0;
		headerA[34]=0x02;headerA[35]=(byte)0xB0;headerA[36]=0x04;headerA[37]=0;  headerA[38]=0x12;headerA[39]=0x0B;headerA[40]=0; headerA[41]=0;
		headerA[42]=0x12; headerA[43]=0x0B; headerA[44]=0; headerA[45]=0;  headerA[46]=0; headerA[47]=0;
		
		byte headerB[] =new byte[48];
		headerB[0]=0x42;headerB[1]=0x4d;headerB[2]=(byte)0x36;headerB[3]=(byte)0x6c;headerB[4]=0x01; headerB[5]=0; headerB[6]=0; headerB[7]=0; headerB[8]=0; headerB[9]=0;
		headerB[10]=(byte)0x36;headerB[11]=0x04;headerB[12]=0;headerB[13]=0;  headerB[14]=0x28;headerB[15]=0; headerB[16]=0; headerB[17]=0;
		headerB[18]=0x00;headerB[19]=0x01;headerB[20]=0; headerB[21]=0;  headerB[22]=(byte)0x68;headerB[23]=0x01;headerB[24]=0;headerB[25]=0;
		headerB[26]=0x01; headerB[27]=0;  headerB[28]=0x08; headerB[29]=0; headerB[30]=0; headerB[31]=0;  headerB[32]=0; headerB[33]=0;
		headerB[34]=0x00;headerB[35]=0x00;headerB[36]=0;headerB[36]=0;  headerB[38]=0x00;headerB[39]=0x00;headerB[40]=0; headerB[41]=0;
		headerB[42]=0x00; headerB[43]=0x00; headerB[44]=0; headerB[45]=0;  headerB[46]=0x00; headerB[47]=0x01;
		
		
		try (FileOutputStream bout = new FileOutputStream(BmpFile)) {
			byte b[]=new byte[4];
			int i=0;
			if(type==1)
			{
				bout.write(headerA);
				// b is still all zero here, giving the six zero bytes. Each palette entry below is
				// four bytes, the first three equal to its index and the fourth left at 0, so
				// entries run through 256 gray levels.
				bout.write(b,0,3);
				bout.write(b,0,3);
				for (i = 0; i < 256; i++) {
					b[0] = b[1] = b[2] = (byte) i;
					bout.write(b);
				}
				bout.write(raw);
			}
			else if(type==2)
			{
				bout.write(headerB);
				bout.write(b,0,3);
				bout.write(b,0,3);
				for (i = 0; i < 256; i++)
				{
					b[0] = b[1] = b[2] = (byte) i;
					bout.write(b);
				}
				// k walks from row 359 down to 0, so the first row of raw ends up last in the
				// file.
				int k=359;
				for (i = 0; i < 360; i++)
				{
					bout.write(raw,k*256, 256);
					k--;
				}
			}

		} catch (FileNotFoundException e) 
		{
			// FileNotFoundException has to be caught before IOException because it is a subclass.
			// -2 means the file could not be opened, and -1 means a later write failed.
			return -2;
		}catch (IOException e)
		{
			return -1;
		}
		return 0;
	}
	
	public static boolean dirIsExists(String dirPath)
	{
		File file=new File(dirPath);
		// True only for an existing directory; an existing regular file gives false.
		if(file.exists()&&file.isDirectory())
		{
			return true;
		}
		return false;		
	}
	
	public static boolean dirIsExists(String dirPath, boolean zbCreate)
	{
		File dir;		
		boolean zbExists = false;
		try
		{
			dir = new File(dirPath);
			// A missing path is created only when zbCreate is set, and the result is then whatever
			// mkdirs reports. An existing non-directory, a missing path without zbCreate, or any
			// exception gives false.
			if(!dir.exists()){
				if(zbCreate)
					zbExists = dir.mkdirs();				
			}
			else
			{
				if(dir.isDirectory())
					zbExists = true;
			}
			
		} catch (Exception e)
		{			
			zbExists = false;
		}
		
		return zbExists;
	}
	
	public static boolean fileIsExists(String dirPath)
	{
		try
		{
			File file = new File(dirPath);
			// True for any existing path, whether directory or file.
			if (file.exists()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e)
		{
			return false;
		}
	}

	public static boolean fileIsExists(String filename, boolean isCreate) {
		try {
			File file;
			file = new File(filename);
			if (file.exists()) {
				return true;
			} else if (isCreate) {
				file.createNewFile();
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean deletefile(File file)
	{
		try {
			// Only existing regular files are deleted; a directory or a missing path gives false.
			if (!file.exists() || !file.isFile()) {
				return false;
			} else {
				file.delete();
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean deletedir(File parent)
	{
		// Recursively removes every regular file under parent but deletes no directory, so the
		// emptied folder tree stays. The result is true whether or not parent is a directory, and
		// a null from listFiles is treated as an empty listing by the loop guard.
		if(parent.isDirectory())
		{
			Log.i("FingerSDKUtilty", "Now delet files.....");
			File[] files = parent.listFiles();
			for (int j = 0; files != null && j < files.length; j++) {
				if (files[j].isDirectory()) {
					SDKUtilty.deletedir(files[j]);
				} else {
					SDKUtilty.deletefile(files[j]);
				}
			}
			return true;
		}
		else
		{
			return true;
		}
		
	}
	/**
	 * 创建目录<br>
	 * 
	 * @param dirPath
	 *            String 路径
	 */
	public static void mkDir(String dirPath) {
		File file = new File(dirPath);
		// Nothing happens when the path already exists, even as a regular file.
		if (!file.exists()) {
			file.mkdirs(); // 创建目录
		}

	}
	


	public static List ReadStringArrayFromFile(String filename ) {
		List arr = new ArrayList();
		try (FileInputStream fis = new FileInputStream(filename)) {
			// Lines are decoded as GBK and stored without their terminators. Any IOException,
			// including a missing file, returns the lines read so far, so a failure looks like a
			// shorter or empty list.
			InputStreamReader isr = new InputStreamReader(fis, "GBK");
			BufferedReader br = new BufferedReader(isr);
			String line = br.readLine();
			while (line != null) {
				arr.add(line);
				line = br.readLine();
			}
		} catch (IOException e) {
			return arr;
		}
		return arr;
	}
	
	public static void writeToSd(String fn, byte[] buffer) {
		// Creates or overwrites fn with buffer; failures are only printed, so the caller gets no
		// signal.
		try (FileOutputStream fos = new FileOutputStream(fn)) {
			fos.write(buffer);	
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void writeWzToSd(String fn, String[] strWz) {
		try (FileOutputStream fw = new FileOutputStream(fn)) {
			String split = "-";
			// Writes strWz[0] through strWz[length-4], one per CRLF line, skipping nulls. With the
			// ten-element array from decodePersionInfo that is indices 0 to 6, then 7 and 8 share
			// one line joined by '-', and index 9 is never written. An array shorter than nine
			// elements throws ArrayIndexOutOfBoundsException, which is not caught.
			for (int ii = 0; ii < strWz.length-3; ii++)
			{
				if(strWz[ii]!=null)
				{
					fw.write(strWz[ii].getBytes("gbk"));
					fw.write(13);//回车换行 （\r\n）
					fw.write(10);//回车换行
				}
			}	
			//起止日期单独处理
			fw.write(strWz[7].getBytes("gbk"));
			fw.write(split.getBytes("gbk"));
			fw.write(strWz[8].getBytes("gbk"));
			fw.write(13);//回车换行 （\r\n）
			fw.write(10);//回车换行
			
			System.out.println("写入成功！");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}

	public static void setBmpForView(Context context, ImageView[] imgViewArray, int imagePosition, String filenameBmp)
	{
		Bitmap bitmap = SDKUtilty.GetBitMapFromFilePath(context,filenameBmp, 640, 640);
		int imagePositionTmp = imagePosition;
		// Position 10 is shown in the first view, but the tag keeps 10 rather than 0, so it stays
		// distinct from a real position 0.
		if (imagePosition==10)
			imagePositionTmp = 0;
		imgViewArray[imagePositionTmp].setImageBitmap(bitmap);
		imgViewArray[imagePositionTmp].setTag(imagePosition);
	}
	
	
	public static void print(String str)
	{
		Log.d("avin", str);
	}
	
	public static void printHint(Context context,String str)
	{	
		// Creates a fresh toast on each call, unlike showToast.
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		
	}

	public static void showToast(Context context, String str, int time) {
		// Only the first call's context and duration are used; later calls just replace the text
		// of the shared toast and show it again.
		if (toast == null) {
			toast = Toast.makeText(context, str, time);
		} else {
			toast.setText(str);
		}
		toast.show();
	}

	
	//图片最大值显示
	public static void imageMaxShow(Context context,int flag,String projectNameStr){
		ImageView imgView=new ImageView(context);
		imgView.setScaleType(ScaleType.FIT_CENTER);
		// The path is the prefix, an underscore, the flag as two digits and .bmp, so
		// projectNameStr "scan" with flag 3 gives "scan_03.bmp".
		String picPath=String.format( "%s_%02d.bmp",projectNameStr,flag);
		Bitmap ori=GetBitMapFromFilePath(context, picPath, 640, 640);
		// A missing or undecodable file gives no bitmap, and then no dialog.
		if (ori == null)
			return;
		// The decoded bitmap is stretched to exactly 256x320 before FIT_CENTER fits it into the
		// view. The dialog's only button just closes it.
		imgView.setImageBitmap(scaleImg(ori, 256, 320));
		new AlertDialog.Builder(context).setView(imgView).setPositiveButton("确定", null).show();
	}
	//输出应用包名与签名，固定返回0
	public static int CheckPackageSign(Context context){
		String SignHash="";
		try {
			String pkgName=context.getPackageName();
			// Only signatures[0] is logged; NameNotFoundException is only printed.
			PackageInfo packageInfo=context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			SignHash=packageInfo.signatures[0].toCharsString();
			Log.d("FingerSDKUtilty", "pkgname"+pkgName+" SignHashIS:"+SignHash);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}
	public static void alertDialog(Context context){
		// context must be an Activity, because the exit button's listener casts it to one before
		// finishing. Cancel only closes the dialog.
		new AlertDialog.Builder(context)
				.setTitle("注意")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage("当前采集未完成，此时退出可能会导致设备异常！")
				.setPositiveButton("退出",
						new ExitClickListener(context))
				.setNegativeButton("取消", null).show();

	}
	/**
	 * True for null or "".
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}
	public static boolean isArrayContains(String[] arr, int pos) {
		if (arr ==null)
		{
			throw new NullPointerException("Array is null!");
		}
		// pos is compared as its decimal text, so 3 matches "3" but not "03" or " 3", and the scan
		// stops at the first match. A null element throws NullPointerException from equals.
		String targetValue=String.valueOf(pos);
		if (targetValue ==null)
		{
			throw new NullPointerException("pos is null!");
		}
		boolean isFlag=false;
		for(String str: arr){ 
			if(str.equals(targetValue)){
				print("contains pos->"+pos);
				isFlag=true;
				break;
			}
		}
		return isFlag;
	}

	public static String[] decodePersionInfo(byte[] PersonInfo) {

		String[] decodeInfo = new String[10];

		String info = null;
		try {
			// The bytes are read as UTF-16LE, then re-encoded as UTF-8 and decoded with the
			// platform default charset, which on Android is UTF-8 and gives back the same text.
			// Fields are cut at fixed character offsets and not trimmed. The record must hold at
			// least 128 characters (256 bytes), or substring throws
			// StringIndexOutOfBoundsException, which is not caught.
			info = new String(PersonInfo, "UTF-16LE");
			info = new String(info.getBytes("UTF-8"));
			decodeInfo[0] = info.substring(0, 15); // 姓名
			decodeInfo[1] = info.substring(15, 16); // 性別
			decodeInfo[2] = info.substring(16, 18); // 民族
			decodeInfo[3] = info.substring(18, 26); // 出生日期

			decodeInfo[4] = info.substring(26, 61); // 住址
			decodeInfo[5] = info.substring(61, 79); // 身份证号
			decodeInfo[6] = info.substring(79, 94); // 发证机关
			decodeInfo[7] = info.substring(94, 102); // 起始日期
			decodeInfo[8] = info.substring(102, 110); // 截止日期
			decodeInfo[9] = info.substring(110, 128);
			//转化
			if (decodeInfo[1].equals("1")) {
				decodeInfo[1] = "男";
			} else {
				decodeInfo[1] = "女";
			}
			try {
			// The two-character code is parsed as an integer, so "01" gives 1 and then 汉.
			// Non-numeric text gives an empty string, and so does a code decodeNation does not
			// know.
			decodeInfo[2] = SDKUtilty.decodeNation(Integer.parseInt(decodeInfo[2]));
			}catch (Exception e2){
				decodeInfo[2] = "";
			}
			for (String element : decodeInfo) {
				Log.d("FingerSDKUtilty", "decodeInfo->" + element);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return decodeInfo;
	}
	public static String decodeNation(int naInt){

		String nation="";
		// Codes 1 to 56 map to names and 97 and 98 to two more labels. Every other value,
		// including 0 and negatives, gives an empty string.
		switch (naInt) {
			case 1:
				nation = "汉";
				break;
			case 2:
				nation = "蒙古";
				break;
			case 3:
				nation = "回";
				break;
			case 4:
				nation = "藏";
				break;
			case 5:
				nation = "维吾尔";
				break;
			case 6:
				nation = "苗";
				break;
			case 7:
				nation = "彝";
				break;
			case 8:
				nation = "壮";
				break;
			case 9:
				nation = "布依";
				break;
			case 10:
				nation = "朝鲜";
				break;
			case 11:
				nation = "满";
				break;
			case 12:
				nation = "侗";
				break;
			case 13:
				nation = "瑶";
				break;
			case 14:
				nation = "白";
				break;
			case 15:
				nation = "土家";
				break;
			case 16:
				nation = "哈尼";
				break;
			case 17:
				nation = "哈萨克";
				break;
			case 18:
				nation = "傣";
				break;
			case 19:
				nation = "黎";
				break;
			case 20:
				nation = "傈僳";
				break;
			case 21:
				nation = "佤";
				break;
			case 22:
				nation = "畲";
				break;
			case 23:
				nation = "高山";
				break;
			case 24:
				nation = "拉祜";
				break;
			case 25:
				nation = "水";
				break;
			case 26:
				nation = "东乡";
				break;
			case 27:
				nation = "纳西";
				break;
			case 28:
				nation = "景颇";
				break;
			case 29:
				nation = "柯尔克孜";
				break;
			case 30:
				nation = "土";
				break;
			case 31:
				nation = "达斡尔";
				break;
			case 32:
				nation = "仫佬";
				break;
			case 33:
				nation = "羌";
				break;
			case 34:
				nation = "布朗";
				break;
			case 35:
				nation = "撒拉";
				break;
			case 36:
				nation = "毛南";
				break;
			case 37:
				nation = "仡佬";
				break;
			case 38:
				nation = "锡伯";
				break;
			case 39:
				nation = "阿昌";
				break;
			case 40:
				nation = "普米";
				break;
			case 41:
				nation = "塔吉克";
				break;
			case 42:
				nation = "怒";
				break;
			case 43:
				nation = "乌孜别克";
				break;
			case 44:
				nation = "俄罗斯";
				break;
			case 45:
				nation = "鄂温克";
				break;
			case 46:
				nation = "德昂";
				break;
			case 47:
				nation = "保安";
				break;
			case 48:
				nation = "裕固";
				break;
			case 49:
				nation = "京";
				break;
			case 50:
				nation = "塔塔尔";
				break;
			case 51:
				nation = "独龙";
				break;
			case 52:
				nation = "鄂伦春";
				break;
			case 53:
				nation = "赫哲";
				break;
			case 54:
				nation = "门巴";
				break;
			case 55:
				nation = "珞巴";
				break;
			case 56:
				nation = "基诺";
				break;
			case 97:
				nation = "其他";
				break;
			case 98:
				nation = "外国血统中国籍人士";
				break;
			default:
				nation = "";
				break;
		}
		return nation;
	}

	public static int SaveRawToBmp(byte[] raw ,String BmpFile ,boolean top)
	{
		// Writes the same 1078-byte prefix as type 2 above, then 360 rows of 256 bytes, so raw
		// needs at least 92160 bytes.
		byte headerB[] =new byte[48];
		headerB[0]=0x42;headerB[1]=0x4d;headerB[2]=(byte)0x36;headerB[3]=(byte)0x6c;headerB[4]=0x01; headerB[5]=0; headerB[6]=0; headerB[7]=0; headerB[8]=0; headerB[9]=0;
		headerB[10]=(byte)0x36;headerB[11]=0x04;headerB[12]=0;headerB[13]=0;  headerB[14]=0x28;headerB[15]=0; headerB[16]=0; headerB[17]=0;
		headerB[18]=0x00;headerB[19]=0x01;headerB[20]=0; headerB[21]=0;  headerB[22]=(byte)0x68;headerB[23]=0x01;headerB[24]=0;headerB[25]=0;
		headerB[26]=0x01; headerB[27]=0;  headerB[28]=0x08; headerB[29]=0; headerB[30]=0; headerB[31]=0;  headerB[32]=0; headerB[33]=0;
		headerB[34]=0x00;headerB[35]=0x00;headerB[36]=0;headerB[36]=0;  headerB[38]=0x00;headerB[39]=0x00;headerB[40]=0; headerB[41]=0;
		headerB[42]=0x00; headerB[43]=0x00; headerB[44]=0; headerB[45]=0;  headerB[46]=0x00; headerB[47]=0x01;
		byte b[]=new byte[4];
		try (FileOutputStream bout = new FileOutputStream(BmpFile)) {
			int i=0;
			bout.write(headerB);
			bout.write(b,0,3);
			bout.write(b,0,3);
			for (i = 0; i < 256; i++)
			{
				b[0] = b[1] = b[2] = (byte) i;
				bout.write(b);
			}
			for (i = 0; i < 360; i++)
			{
				// With top set, rows go from last to first, as in type 2; otherwise they keep raw
				// order. Row i starts at (359-i)*256, so i=0 reads from byte 91904.
				if(top)
					bout.write(raw,(360-1-i)*256, 256);
				else
					bout.write(raw,i*256, 256);
			}
		} catch (FileNotFoundException e)
		{
			return -2;
		}catch (IOException e)
		{
			return -1;
		}
		return 0;
	}
	//Raw转Bmp
	public static int SaveRawToBmp_256_400(byte[] raw ,String BmpFile ,boolean top)
	{
		// Same layout as the 360-row writer, with a header that differs only in byte 22, but 400
		// rows, so raw needs at least 102400 bytes. With top set, row i starts at (399-i)*256.
		byte headerB[] =new byte[48];
		headerB[0]=0x42;headerB[1]=0x4d;headerB[2]=(byte)0x36;headerB[3]=(byte)0x6c;headerB[4]=0x01; headerB[5]=0; headerB[6]=0; headerB[7]=0; headerB[8]=0; headerB[9]=0;
		headerB[10]=(byte)0x36;headerB[11]=0x04;headerB[12]=0;headerB[13]=0;  headerB[14]=0x28;headerB[15]=0; headerB[16]=0; headerB[17]=0;
		headerB[18]=0x00;headerB[19]=0x01;headerB[20]=0; headerB[21]=0;  headerB[22]=(byte)0x90;headerB[23]=0x01;headerB[24]=0;headerB[25]=0;
		headerB[26]=0x01; headerB[27]=0;  headerB[28]=0x08; headerB[29]=0; headerB[30]=0; headerB[31]=0;  headerB[32]=0; headerB[33]=0;
		headerB[34]=0x00;headerB[35]=0x00;headerB[36]=0;headerB[36]=0;  headerB[38]=0x00;headerB[39]=0x00;headerB[40]=0; headerB[41]=0;
		headerB[42]=0x00; headerB[43]=0x00; headerB[44]=0; headerB[45]=0;  headerB[46]=0x00; headerB[47]=0x01;
		byte b[]=new byte[4];
		try (FileOutputStream bout = new FileOutputStream(BmpFile)) {
			int i=0;
			bout.write(headerB);
			bout.write(b,0,3);
			bout.write(b,0,3);
			for (i = 0; i < 256; i++)
			{
				b[0] = b[1] = b[2] = (byte) i;
				bout.write(b);
			}
			for (i = 0; i < 400; i++)
			{
				if(top)
					bout.write(raw,(400-1-i)*256, 256);
				else
					bout.write(raw,i*256, 256);
			}

		} catch (FileNotFoundException e)
		{
			return -2;
		}catch (IOException e)
		{
			return -1;
		}
		return 0;
	}
	//Bmp转Raw
	public static int ReadBmpToRaw(byte[] raw ,String BmpFile ,boolean top)
	{
		byte headerB[] =new byte[1078];
		try (FileInputStream bin = new FileInputStream(BmpFile)) {
			int i=0;
			// 1078 bytes covers the 48-byte header, the six zero bytes and the 1024-byte palette
			// the writers emit, so pixel rows start right after it.
			bin.read(headerB, 0, 1078);
			for (i = 0; i < 360; i++)
			{
				// Reading with the same top flag used when saving undoes the row reversal, so raw
				// comes back in its original order. raw needs at least 92160 bytes, and only the
				// first 360 rows of a 400-row file are read.
				if(top)
					bin.read(raw,(360-1-i)*256, 256);
				else
					bin.read(raw,i*256, 256);
			}

		} catch (FileNotFoundException e)
		{
			return -2;
		}catch (IOException e)
		{
			return -1;
		}
		return 0;
	}
}
