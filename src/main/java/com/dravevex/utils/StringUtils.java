/*
 * Null-tolerant blank checks; isStrictBlank also treats the word null as blank in any case and
 * with any padding, e.g. " NULL ".
 */
package com.dravevex.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * null、空串或全是空白字符时为空
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * 严格判空：除isBlank外，文本"null"(JSON中的null被读成字符串时)也视为空
     */
    public static boolean isStrictBlank(String s) {
        return isBlank(s) || "null".equalsIgnoreCase(s.trim());
    }
}
