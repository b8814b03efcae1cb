package com.dravelin.AS60xSDK;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SAMCommunicationProtocolTest {
	/** A find-card reply: length 4 counts SW1 SW2 status and the checksum. */
	private static byte[] frame() {
		return frame(4);
	}

	/** A reply whose length field is length: SW1 SW2 status 0x9F, payload bytes 1, then the checksum. */
	private static byte[] frame(int length) {
		byte[] f = new byte[7 + length];
		byte[] head = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, (byte) (length >> 8), (byte) length, 0x00, 0x00, (byte) 0x9F };
		System.arraycopy(head, 0, f, 0, head.length);
		java.util.Arrays.fill(f, head.length, f.length - 1, (byte) 1);
		f[f.length - 1] = SAMCommunicationProtocol.checksum(f, 5, length + 1);
		return f;
	}

	@Test
	public void goodFrameGivesItsStatus() {
		assertEquals(SAMCommunicationProtocol.FindCard_Success, SAMCommunicationProtocol.SAMTransCommand(frame()));
		assertEquals(SAMCommunicationProtocol.FindCard_Success, SAMCommunicationProtocol.SAMTransCommand(frame(0x0580)));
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
