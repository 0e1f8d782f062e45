/*
 * Tests strings for content: hasLength rejects null and empty strings, and hasText also rejects
 * strings made only of whitespace.
 */
package com.dornemex.ecp.android.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 非null且长度大于0
	 */
	public static boolean hasLength(String str) {
		return str != null && str.length() > 0;
	}

	/**
	 * 非null且含有非空白字符
	 */
	public static boolean hasText(String str) {
		if (!hasLength(str)) {
			return false;
		}
		// Stops at the first non-whitespace character, so only all-blank strings are scanned to
		// the end.
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return true;
			}
		}
		return false;
	}
}
