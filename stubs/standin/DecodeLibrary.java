/*
 * Stand-in for the closed native decode library idpicdecode, whose natives IDCardDecodeAPI
 * declares. It does not decode WLT: the photo's 1024 bytes go to zp.bmp through DecodeWlt's
 * stand-in writer. It checks no licence.
 */
package standin;

import com.dravelin.AS60xSDK.IDCardDecodeAPI;
import com.synjones.bluetooth.DecodeWlt;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IDCardDecodeAPI.class)
public class DecodeLibrary {
	/** The fingerprint templates kept by dravelinFPDBInsert, by index. */
	public static final Map<Integer, byte[]> templates = new HashMap<>();
	private static String folder;

	@Implementation
	protected static int wltInit(String info) {
		folder = info;
		return 0;
	}

	@Implementation
	protected static int dravelinFPDBInsert(int index, byte[] fpData) {
		templates.put(index, fpData.clone());
		return 0;
	}

	/** A read reply after USBIDCReaderSDK's shift: the photo is at 270. */
	@Implementation
	protected static int wltGetBMP(byte[] wltBuf, byte[] bmpBuf) {
		return DecodeWlt.saveBmp(Arrays.copyOfRange(wltBuf, 270, 270 + 1024), folder + "/zp.bmp");
	}

	/** An unshifted reply: the photo is 256 bytes past its 14- or 16-byte header; wlt.dat keeps it. */
	@Implementation
	protected static int IntegratedwltGetBMP(String szIDCardInfo, byte[] wltBuf, byte[] bmpBuf) {
		int start = ((wltBuf[5] & 0xFF) * 256 + (wltBuf[6] & 0xFF) > 1288 ? 16 : 14) + 256;
		byte[] photo = Arrays.copyOfRange(wltBuf, start, start + 1024);
		try {
			Files.write(Paths.get(szIDCardInfo, "wlt.dat"), photo);
		} catch (IOException e) {
			return -1;
		}
		return DecodeWlt.saveBmp(photo, szIDCardInfo + "/zp.bmp");
	}
}
