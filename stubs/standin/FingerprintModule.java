/*
 * Stand-in for the AS60x fingerprint module behind the closed native library ID_FPR, whose
 * natives AS60xIO declares. It keeps the two char buffers and scores them as the fingerprint
 * library's stand-in does.
 */
package standin;

import android.hardware.usb.UsbDevice;

import com.dravelin.AS60xSDK.AS60xIO;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stores downloaded templates by buffer id; matching scores buffers 1 and 2 via
 * FingerprintLibrary.
 */
@Implements(AS60xIO.class)
public class FingerprintModule {
	private static final byte[][] charBuffers = new byte[3][0];

	@Implementation
	protected static int HS_DownChar(UsbDevice device, int addr, int bufferId, byte[] template, int length) {
		charBuffers[bufferId] = Arrays.copyOf(template, length);
		return 0;
	}

	@Implementation
	protected static int HS_Match(UsbDevice device, int addr, int[] result) {
		result[0] = FingerprintLibrary.score(charBuffers[1], charBuffers[2]);
		return 0;
	}
}
