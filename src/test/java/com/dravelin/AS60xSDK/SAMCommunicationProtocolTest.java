/*
 * Checks that SAMTransCommand turns a reply frame built by CardReader.frame into its status, and
 * that any broken frame, or null, gives Protocol_Error.
 */
package com.dravelin.AS60xSDK;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CardReader;

@RunWith(RobolectricTestRunner.class)
public class SAMCommunicationProtocolTest {
	/** A find-card reply: length 4 counts SW1 SW2 status and the checksum. */
	private static byte[] frame() {
		return CardReader.frame(0x9F);
	}

	@Test
	public void goodFrameGivesItsStatus() {
		assertEquals(SAMCommunicationProtocol.FindCard_Success, SAMCommunicationProtocol.SAMTransCommand(frame()));
		// Length 0x0580: the low byte is above 0x7F.
		assertEquals(SAMCommunicationProtocol.FindCard_Success,
				SAMCommunicationProtocol.SAMTransCommand(CardReader.frame(0x9F, new byte[0x057C])));
	}

	@Test
	public void badHeaderLengthOrChecksumGivesProtocolError() {
		byte[] header = frame();
		header[3] = 0x69;
		byte[] checksum = frame();
		// With no payload the frame is 11 bytes long, and byte 10 is the XOR checksum.
		checksum[10] ^= 1;
		byte[] length = frame();
		// Setting the high length byte makes the field claim 0x0504 while only 4 bytes follow.
		length[6] = 0x05;
		// A 7-byte copy ends right after the length field.
		for (byte[] bad : new byte[][] { header, checksum, length, java.util.Arrays.copyOf(frame(), 7), null }) {
			assertEquals(SAMCommunicationProtocol.Protocol_Error, SAMCommunicationProtocol.SAMTransCommand(bad));
		}
	}
}
