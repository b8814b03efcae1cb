/*
 * Reads a card through a USB reader: openUSBDevice picks the device and its bulk endpoints, then
 * Read_Content opens a connection, exchanges fixed command frames and passes the reply to
 * DecodeData. openUSBDevice must run first, because Read_Content and GetConnection use the
 * mUsbManager, mDevice and endpoint fields it sets. recvbuffer is shared by both reading steps,
 * and DecodeData rewrites it in place. byLicData, fingerInfo, persionInfo, decodePersionInfo and
 * wltGetBMP come from IDCReaderSDK.
 */
package com.renrazo.android.IDCReader;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class USBIDCReaderSDK extends IDCReaderSDK {
	private static final String TAG = "USBIDCardSDK";
	private UsbManager mUsbManager = null;
	private UsbDevice mDevice = null;
	private UsbDeviceConnection mConnection = null;
	private UsbEndpoint mEndpointIn = null;
	private UsbEndpoint mEndpointOut = null;
	private final Context mContext;

	public USBIDCReaderSDK(Context context, Handler handler, String wltlibPath) {
		super(context, handler, wltlibPath);
		mContext = context;
	}

	/**
	 * Scans every attached device and keeps the last one whose vendor id is 0x0400, because a
	 * later match overwrites mDevice and its endpoints. Returns 0 if any device matched, otherwise
	 * -1. mDevice is reset to null first, so a device from an earlier scan is dropped when nothing
	 * matches.
	 */
	public int openUSBDevice(UsbManager usbmgr) {
		int ret = -1;
		mUsbManager = usbmgr;
		HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
		String initInfo = "";
		mDevice = null;
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
		if (deviceIterator.hasNext() == false) {
			Log.i(TAG, "Device has no next:");
		}
		while (deviceIterator.hasNext()) {
			UsbDevice device = deviceIterator.next();
			String devInfo = device.getDeviceName() + "(" + device.getVendorId()
					+ ":" + device.getProductId() + ")";

			initInfo += "USB:" + devInfo + "\n";

			Log.i(TAG, "Device:" + devInfo);
			Log.d(TAG, "getInterfaceCount " + device.getInterfaceCount());
			if (device.getVendorId() == 0x0400) {
				mDevice = device;
				mEndpointIn = GetEndPoint(mDevice, 0);
				mEndpointOut = GetEndPoint(mDevice, 1);
				ret = 0;
			}
		}
		return ret;
	}

	/**
	 * Always looks in interface 0. Returns null for a null device or a non-bulk endpoint.
	 * openUSBDevice asks for index 0 as input and index 1 as output.
	 */
	public UsbEndpoint GetEndPoint(UsbDevice usbDevice, int nEndpoint) {
		UsbEndpoint usbEndpoint = null;
		if (usbDevice != null) {
			UsbInterface intf = usbDevice.getInterface(0);
			Log.d(TAG, "getEndpointCount " + intf.getEndpointCount());
			usbEndpoint = intf.getEndpoint(nEndpoint);
			Log.d(TAG, "endpoint type: " + usbEndpoint.getType() + " Addr:"
					+ usbEndpoint.getAddress() + " Dir:"
					+ usbEndpoint.getDirection());
			if (usbEndpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
				Log.e(TAG, "endpoint is not Bulk type");
				usbEndpoint = null;
			}
		}
		return usbEndpoint;
	}

	/**
	 * Claims interface 0 with force set to true. Returns null when either opening the device or
	 * claiming the interface fails.
	 */
	public UsbDeviceConnection GetConnection(UsbDevice usbDevice) {
		UsbDeviceConnection connection = null;
		if (usbDevice != null) {
			UsbInterface intf = usbDevice.getInterface(0);
			connection = mUsbManager.openDevice(usbDevice);
			if (connection != null && connection.claimInterface(intf, true)) {
				Log.d(TAG, "open SUCCESS");
			}
			else {
				Log.d(TAG, "open FAIL");
				connection = null;
			}
		}
		return connection;
	}

	/**
	 * One 65536-byte buffer is reused for every reply and is shifted in place by DecodeData.
	 */
	byte[] recvbuffer = new byte[65536];

	/**
	 * Returns -2 if opening the connection throws SecurityException and -1 when there is no
	 * connection or the first reply is short. Otherwise it returns the result of DecodeData.
	 */
	public int Read_Content() {
		int authe_status = -1;
		byte[] cmd_init1 = { (byte)0xAA, (byte)0xAA, (byte)0xAA, (byte)0x96, 0x69, 0x00, 0x03, 0x11, (byte)0xFF, (byte)0xED };
		byte[] cmd_init2 = { (byte)0xAA, (byte)0xAA, (byte)0xAA, (byte)0x96, 0x69, 0x00, 0x03, 0x12, (byte)0xFF, (byte)0xEE };
		byte[] cmd_find = { (byte)0xAA, (byte)0xAA, (byte)0xAA, (byte)0x96, 0x69, 0x00, 0x03, 0x20, 0x01, 0x22 };
		byte[] cmd_selt = { (byte)0xAA, (byte)0xAA, (byte)0xAA, (byte)0x96, 0x69, 0x00, 0x03, 0x20, 0x02, 0x21 };
		byte[] cmd_read = { (byte)0xAA, (byte)0xAA, (byte)0xAA, (byte)0x96, 0x69, 0x00, 0x03, 0x30, 0x01, 0x32 };
		byte[] cmd_readAll = { (byte)0xAA, (byte)0xAA, (byte)0xAA, (byte)0x96, 0x69, 0x00, 0x03, 0x30, 0x10, 0x23 };
		try {
			mConnection = GetConnection(mDevice);
		}
		catch (SecurityException e) {
			authe_status = -2;
		}
		if (mConnection != null) {
			mConnection.bulkTransfer(mEndpointOut, cmd_init2, cmd_init2.length, 500);
			
			// The first reply must be exactly 27 bytes, and bytes 10 to 25 become the 16 license
			// bytes later passed to wltGetBMP.
			int recvBytes = mConnection.bulkTransfer(mEndpointIn, recvbuffer,27, 500);
			
			Log.d(TAG, "bulkTransfer recv(bytes): " + recvBytes);
			if (27 == recvBytes) {
				for (int i = 0; i < 16; i++) {
					byLicData[i] = recvbuffer[i + 10];
				}

				// The replies to these two commands are only logged, and their lengths are not
				// checked.
				mConnection.bulkTransfer(mEndpointOut, cmd_find, cmd_find.length, 500);
				recvBytes = mConnection.bulkTransfer(mEndpointIn, recvbuffer, 15, 500);
				Log.d(TAG, "bulkTransfer recv(bytes): " + recvBytes);				
				mConnection.bulkTransfer(mEndpointOut, cmd_selt, cmd_selt.length, 500);
				recvBytes = mConnection.bulkTransfer(mEndpointIn, recvbuffer, 19, 500);
				Log.d(TAG, "bulkTransfer recv(bytes): " + recvBytes);				
				mConnection.bulkTransfer(mEndpointOut, cmd_readAll, cmd_readAll.length, 500);
				recvBytes = mConnection.bulkTransfer(mEndpointIn, recvbuffer, 2321, 1000);
				Log.d(TAG, "bulkTransfer recv(bytes): " + recvBytes);
				// Only these two reply lengths are decoded. The longer one carries 1024 extra
				// bytes that DecodeData copies into fingerInfo.
				if (1297 == recvBytes || 2321 == recvBytes) {
					authe_status = DecodeData(recvbuffer, recvBytes);
					// DecodeData has already shifted the buffer, so the file gets the modified
					// bytes. Write errors are ignored.
					try (FileOutputStream fps = mContext.openFileOutput("card_fp_java.dat", Context.MODE_PRIVATE)) {
						fps.write(recvbuffer, 0, recvBytes);
					}
					catch (FileNotFoundException e) {
					}
					catch (IOException e) {
					}
				}
			}
			// The connection is closed after each read, so every call opens it again.
			mConnection.close();
		}
		return authe_status;
	}

	public int DecodeData(byte[] buffer, int buflen) {
  	if (buflen == 1297 || 2321 == buflen) 
  	{
  		// Moves bytes 16 to 1296 down by two, dropping the bytes at 14 and 15. For example,
  		// buffer[14] takes buffer[16].
  		for (int i = 14; i < 1295; i++)
  		{
  			buffer[i] = buffer[i + 2];
  		}
  		// For a 1297-byte reply, fingerInfo[0] and fingerInfo[512] stay zero. A 2321-byte reply
  		// overwrites them with buffer bytes 1296 to 2319.
  		fingerInfo[0] = fingerInfo[512] = 0;
    	if (2321 == buflen) {
    		Log.i(TAG, "copy fingerInfo");
    		for (int i = 0; i < 1024; i++)
    			fingerInfo[i] = buffer[1296 + i];	
        }
    }
    
    // Runs for any length, and takes the 256 bytes that sat at 16 to 271 before the shift.
    for (int i = 0; i < 256; i++)
    	persionInfo[i] = buffer[i + 14];
    decodePersionInfo(persionInfo);
    
    Log.i(TAG, "decodePersionInfo");
    int ret = wltGetBMP(buffer, byLicData);
    Log.i(TAG, "wltGetBMP ret = " + ret);
    return ret;
  }
}
