package com.dravelin.AS60xSDK;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SAMCommunicationProtocolTest {
	/** A find-card reply: length 4 counts SW1 SW2 status and the checksum. */
	private static byte[] frame() {
		byte[] f = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x04, 0x00, 0x00, (byte) 0x9F, 0 };
		f[10] = SAMCommunicationProtocol.checksum(f, 5, 5);
		return f;
	}

	@Test
	public void goodFrameGivesItsStatus() {
		assertEquals(SAMCommunicationProtocol.FindCard_Success, SAMCommunicationProtocol.SAMTransCommand(frame()));
	}

	@Test
	public void badHeaderLengthOrChecksumGivesProtocolError() {
		byte[] header = frame();
		header[3] = 0x69;
		byte[] checksum = frame();
		checksum[10] ^= 1;
		byte[] length = frame();
		length[6] = 0x05;
		for (byte[] bad : new byte[][] { header, checksum, length, java.util.Arrays.copyOf(frame(), 7), null }) {
			assertEquals(SAMCommunicationProtocol.Protocol_Error, SAMCommunicationProtocol.SAMTransCommand(bad));
		}
	}
}
