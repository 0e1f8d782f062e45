/*
 * Result type for message checks; its shared OK instance has no fields and only signals success.
 */
package com.dornemex.emp.net;

/**
 * 消息校验结果
 */
public class OpResult {
    public static final OpResult OK = new OpResult();
}
