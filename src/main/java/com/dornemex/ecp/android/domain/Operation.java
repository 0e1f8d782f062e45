/*
 * Represents one action offered on a file by pairing a display name with a url string that
 * identifies the action. The constants are the known url values, so code that picks an action
 * compares url with them.
 */
package com.dornemex.ecp.android.domain;

/**
 * description: 文件操作，url为操作标识
 */
public class Operation {
    /**
     * These are case-sensitive strings with mixed styles, such as fileBack beside attention, so
     * reuse the constants rather than retyping the values.
     */
    public static final String SENT = "sent"; // 审批
    public static final String SPECIAL = "special"; // 协办
    public static final String FILEBACK = "fileBack"; // 退回
    public static final String SPECIAL_BACK = "specialBack"; // 协办完成
    public static final String SPECIAL_GETBACK = "specialGetBack"; // 协办取回
    public static final String GETBACK = "getBack"; // 取回
    public static final String ATTENTION = "attention"; // 收藏
    public static final String UNATTENTION = "unattention"; // 取消收藏
    public static final String FLOWCHAT = "flowchat"; // 流程图

    private String name;
    private String url;

    /**
     * Leaves name and url null until the setters fill them.
     */
    public Operation() {
    }

    public Operation(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
