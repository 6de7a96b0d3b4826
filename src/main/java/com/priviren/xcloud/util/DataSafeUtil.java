/*
 * Scrambles a byte buffer in place in two passes: a keystream XOR and a bit exchange between
 * mirrored bytes. encrypt applies XOR then bitChange, and decrypt applies the same passes in
 * reverse order. Because each pass undoes itself, decrypt restores what encrypt changed when given
 * the same length.
 */
package com.priviren.xcloud.util;

final public class DataSafeUtil {

	// XORs every byte except the first with a keystream from the logistic map x = 3.8x(1-x)
	private static void XOR(byte[] InBuff, int InLen) {
		double wdl;
		wdl = 0.4;
		// Walks from index InLen-1 down to 1, and the first key byte is (byte)(256*0.4) = 102. A
		// length of 0 or 1 changes nothing.
		while (--InLen > 0) {
			byte temp = (byte) (256 * wdl);
			wdl = 3.8 * wdl * (1 - wdl);
			InBuff[InLen] ^= temp;
		}
	}

	public static void encrypt(byte[] inBuff, int inLen) {
		XOR(inBuff, inLen);

		bitChange(inBuff, inLen);
	}

	public static void decrypt(byte[] inBuff, int inLen) {

		bitChange(inBuff, inLen);

		XOR(inBuff, inLen);
	}

	// Exchanges bits between byte pairs mirrored around the buffer center
	private static void bitChange(byte[] inBuff, int inLen) {
		int Center;
		int i;
		byte ctemp;
		// For odd lengths the center byte swaps each adjacent bit pair. The loop starts at i=1, so
		// the bytes at Center-1 and Center+1 are left as they are.
		if (inLen % 2 == 1) {
			Center = (inLen - 1) / 2;
			inBuff[Center] = (byte) ((inBuff[Center] & 0xAA) >> 1 | (inBuff[Center] & 0x55) << 1);

			for (i = 1; i < Center; i++) {
				// Bits under 0x5A stay in place, while bits 7 and 5 of the partner byte land on
				// bits 2 and 0 and vice versa. Applying the exchange twice gives back the original
				// pair.
				ctemp = (byte) ((inBuff[Center - i - 1] & 0x5A) | (((inBuff[Center + i + 1] & 0xA0) >> 5) | ((inBuff[Center + i + 1] & 0x05) << 5)));
				inBuff[Center + i + 1] = (byte) ((inBuff[Center + i + 1] & 0x5A) | (((inBuff[Center - i - 1] & 0xA0) >> 5) | ((inBuff[Center - i - 1] & 0x05) << 5)));
				inBuff[Center - i - 1] = ctemp;
			}
		} else {
			Center = inLen / 2;
			for (i = 0; i < Center; i++) {
				ctemp = (byte) ((inBuff[Center - i - 1] & 0x5A) | (((inBuff[Center + i] & 0xA0) >> 5) | ((inBuff[Center + i] & 0x05) << 5)));
				inBuff[Center + i] = (byte) ((inBuff[Center + i] & 0x5A) | (((inBuff[Center - i - 1] & 0xA0) >> 5) | ((inBuff[Center - i - 1] & 0x05) << 5)));
				inBuff[Center - i - 1] = ctemp;
			}
		}
	}
}
