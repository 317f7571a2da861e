package com.valvirio.guardiancross.lib.util.encoding;

/**
 * Writes bytes as text: two lower-case hex digits per byte.
 */
public class ByteEncoder {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String encode(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
		}
		return sb.toString();
	}
}
