/*
 * Converts between bytes and hex text at two characters per byte. encodeHex writes lowercase,
 * while decodeHex accepts either case through Character.digit.
 */
package com.dornemex.ecp.android.utils;

/**
 * 十六进制编解码
 */
public class Hex {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * 十六进制文本转为字节，非法文本抛出IllegalArgumentException
	 */
	public static byte[] decodeHex(String hex) {
		int len = hex.length();
		if ((len & 1) != 0) {
			throw new IllegalArgumentException("Odd number of hex characters: " + len);
		}
		byte[] out = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			// The first character is the high nibble: "a3" gives 10 << 4 | 3 = 163, which is
			// stored as byte -93.
			out[i / 2] = (byte) ((toDigit(hex.charAt(i)) << 4) | toDigit(hex.charAt(i + 1)));
		}
		return out;
	}

	/**
	 * 字节转为小写十六进制文本
	 */
	public static String encodeHex(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// The mask drops the sign bits: byte -93 shifts to -6, and -6 & 0x0f is 10, which is
			// written as 'a'.
			out[i * 2] = DIGITS[(data[i] >> 4) & 0x0f];
			out[i * 2 + 1] = DIGITS[data[i] & 0x0f];
		}
		return new String(out);
	}

	private static int toDigit(char ch) {
		int digit = Character.digit(ch, 16);
		if (digit == -1) {
			throw new IllegalArgumentException("Illegal hex character: " + ch);
		}
		return digit;
	}
}
