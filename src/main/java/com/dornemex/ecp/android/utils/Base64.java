/*
 * Decodes Base64 text with DEFAULT flags, which accept line breaks and throw
 * IllegalArgumentException on bad padding.
 */
package com.dornemex.ecp.android.utils;

/**
 * Base64解码（标准字母表），由android.util.Base64实现
 */
public class Base64 {

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
