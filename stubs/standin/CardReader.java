/*
 * Stand-in for the USB ID-card reader (vendor id 0x0400), which can't be had here. Attached to the
 * app's UsbManager under Robolectric, it answers the SAM commands that USBIDCReaderSDK sends in
 * the frame form that SAMCommunicationProtocol checks, from the card it holds, or none.
 * Connection and Manager shadow Android's USB classes so that transfers and permission reach it.
 */
package standin;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

public class CardReader {
	private static final Map<String, CardReader> ATTACHED = new HashMap<>();

	public final UsbDevice device;
	private final byte[] licence;
	private byte[] text, photo, finger;
	private byte[] reply;

	/** A reader whose 16 licence bytes come from its serial number. */
	public CardReader(String serial) {
		licence = Arrays.copyOf(serial.getBytes(), 16);
		device = usbDevice("/dev/bus/usb/001/" + serial, 0x0400, serial);
		ATTACHED.put(device.getDeviceName(), this);
	}

	/** A USB device with interface 0 whose endpoint 0 is bulk IN and endpoint 1 bulk OUT. */
	public static UsbDevice usbDevice(String name, int vendorId, String serial) {
		UsbInterface intf = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
		intf.setEndpoints(new Parcelable[] {
				new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
				new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0) });
		UsbConfiguration config = new UsbConfiguration(1, null, 0, 0);
		config.setInterfaces(new Parcelable[] { intf });
		return new UsbDevice.Builder(name, vendorId, 1, 0, 0, 0, null, null, "1.0",
				new UsbConfiguration[] { config }, serial, false, false, false, false, false)
				.build(new IUsbSerialReader.Stub() {
					@Override
					public String getSerial(String packageName) {
						return serial;
					}
				});
	}

	/** Plugs the reader into the app's UsbManager, with or without the app's permission. */
	public CardReader attachTo(UsbManager manager, boolean permitted) {
		shadowOf(manager).addOrUpdateUsbDevice(device, permitted);
		return this;
	}

	/** Puts a card on the reader: 256 text bytes, 1024 WLT photo bytes, 1024 finger bytes or null. */
	public CardReader insert(byte[] text, byte[] photo, byte[] finger) {
		this.text = text;
		this.photo = photo;
		this.finger = finger;
		return this;
	}

	/** AA AA AA 96 69, the length of what follows it, 00 00 status, payload, XOR checksum. */
	public static byte[] frame(int status, byte[]... payload) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0, 0, 0, 0, (byte) status }, 0, 10);
		for (byte[] part : payload) {
			out.write(part, 0, part.length);
		}
		out.write(0);
		byte[] f = out.toByteArray();
		f[5] = (byte) ((f.length - 7) >> 8);
		f[6] = (byte) (f.length - 7);
		for (int i = 5; i < f.length - 1; i++) {
			f[f.length - 1] ^= f[i];
		}
		return f;
	}

	private static byte[] length(byte[] part) {
		int n = part == null ? 0 : part.length;
		return new byte[] { (byte) (n >> 8), (byte) n };
	}

	/** Takes one command from the app and prepares its reply. */
	void command(byte[] cmd) {
		int code = cmd.length > 8 ? (cmd[7] & 0xFF) << 8 | cmd[8] & 0xFF : -1;
		boolean card = text != null;
		if (code == 0x11FF || code == 0x12FF) {
			reply = frame(0x90, licence);
		} else if (code == 0x2001) {
			reply = frame(card ? 0x9F : 0x80);
		} else if (code == 0x2002) {
			reply = frame(card ? 0x90 : 0x81);
		} else if (code == 0x3010 && card) {
			reply = frame(0x90, length(text), length(photo), length(finger), text, photo,
					finger == null ? new byte[0] : finger);
		} else {
			reply = frame(0x41);
		}
	}

	/** Gives the app up to length bytes of the pending reply; -1 when none is pending. */
	int answer(byte[] buffer, int offset, int length) {
		if (reply == null) {
			return -1;
		}
		int n = Math.min(length, reply.length);
		System.arraycopy(reply, 0, buffer, offset, n);
		reply = null;
		return n;
	}

	/** Sends bulk transfers to the attached reader they are meant for; a closed connection fails them. */
	@Implements(UsbDeviceConnection.class)
	public static class Connection extends ShadowUsbDeviceConnection {
		@RealObject
		private UsbDeviceConnection real;
		private boolean closed;

		/**
		 * Only sets the flag that fails later transfers on this connection with -1; Android's
		 * UsbDeviceConnection.close also releases the native connection.
		 */
		@Implementation
		protected void close() {
			closed = true;
		}

		/**
		 * The timeout is ignored: an IN transfer with no reply pending returns -1 at once, where
		 * Android waits up to the timeout for data.
		 */
		@Implementation
		protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
			UsbDevice device = ReflectionHelpers.getField(real, "mDevice");
			CardReader reader = ATTACHED.get(device.getDeviceName());
			if (closed) {
				return -1;
			} else if (reader == null) {
				return super.bulkTransfer(endpoint, buffer, offset, length, timeout);
			}
			if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
				return reader.answer(buffer, offset, length);
			}
			reader.command(Arrays.copyOfRange(buffer, offset, offset + length));
			return length;
		}

		@Implementation
		protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
			return bulkTransfer(endpoint, buffer, 0, length, timeout);
		}
	}

	/** As on a device, opening a USB device without the app's permission throws. */
	@Implements(UsbManager.class)
	public static class Manager extends ShadowUsbManager {
		@Implementation
		protected UsbDeviceConnection openDevice(UsbDevice device) {
			if (!hasPermission(device)) {
				throw new SecurityException("no permission for " + device.getDeviceName());
			}
			return super.openDevice(device);
		}
	}
}
