/*
 * Checks a SAM module response frame and extracts its status byte. It verifies the five fixed
 * header bytes, the big-endian length field, the buffer size and an XOR checksum. Any failure
 * returns Protocol_Error (-1); callers compare a success result against the status constants.
 */
package com.dravelin.AS60xSDK;

import android.util.Log;

public class SAMCommunicationProtocol {
	//protocol command
	public static int Protocol_Error		= -1;	
	public static int ReadAddMsg_Error		= 0x41;//读身份证返回错误
	public static int FindCard_Error		= 0x80;//找身份证返回错误
	public static int FindCard_Error2		= 0x81;//找身份证返回其他错误
	public static int Operation_Success		= 0x90;//操作成功
	public static int ReadAddMsg_Success	= 0x91;//读身份证返回成功
	public static int FindCard_Success		= 0x9f;//查找证件返回成功
	public static int Uart_RecTimeOut       = 0xF0;// 串口接收超时
	
	static String tag = "SAMCommunicationProtocol";
	//Execute Command
	public static int SAMTransCommand(byte[] readbuf){
		if (readbuf == null)
		{
			Log.e(tag, "SAMTransCommand readbuf == null ");
			return Protocol_Error;
		}
		byte PK_HEAD1	= (byte) 0xAA;
		byte PK_HEAD2	= (byte) 0xAA;
		byte PK_HEAD3   = (byte) 0xAA;
		byte PK_HEAD4   = (byte) 0x96;
		byte PK_HEAD5   = (byte) 0x69;
		if(	readbuf[0] != PK_HEAD1 ||   readbuf[1] != PK_HEAD2
				||readbuf[2] != PK_HEAD3 ||   readbuf[3] != PK_HEAD4
				||readbuf[4] != PK_HEAD5)
		{
			Log.d(tag, "Communication Protocol Error . Header .");
			return Protocol_Error;
		}		

		int nwPKLen;
		int nwPKOFCMDLen;
		// Bytes 5 and 6 hold the big-endian count of bytes that follow them, so the buffer needs
		// more than seven bytes.
		if(readbuf.length>7){
			nwPKOFCMDLen = ((readbuf[5]&0xFF)<<8) + (readbuf[6]&0xFF);
		}else{
			Log.d(tag, "Communication Protocol Error . BufferLen .");
			return Protocol_Error;
		}
		// The seven bytes are the header plus the length field; a length field of 0x0004 means an
		// 11-byte frame.
		nwPKLen = nwPKOFCMDLen+7;

		if(nwPKLen>70000){
			Log.d(tag, "Communication Protocol Error . PackLen .");
			return Protocol_Error;
		}
		if(readbuf.length<nwPKLen){
			Log.d(tag, "Communication Protocol Error . nwPKLen .");
			return Protocol_Error;
		}
		// For an 11-byte frame, the XOR covers bytes 5 through 9, and byte 10 must equal it.
		byte computedCheckSum 		= checksum(readbuf, 5,nwPKOFCMDLen+1);
		byte receivedCheckSum		= readbuf[nwPKLen-1];
		if(computedCheckSum!=receivedCheckSum){
			Log.d(tag, "Communication Protocol Error . Checksum .");
			return Protocol_Error;
		}
		// The byte at index 9 is the module's status code, returned unsigned in the range 0 to
		// 255.
		return readbuf[9]&0x000000ff;
	}

	static byte checksum(byte[] buf,int offset,int len) {

		byte ch_sum = 0;
		for (int i = 0; i < len; i++) {
			ch_sum ^= buf[offset + i];
		}
		return ch_sum;
	}

}
