/*
 * Checked exception that carries only a message, for failures while encoding or decoding a
 * message.
 */
package com.dornemex.emp.net;

/**
 * 消息编解码异常
 */
public class MessageException extends Exception {

    private static final long serialVersionUID = 3871406524329183751L;

    public MessageException(String msg) {
        super(msg);
    }
}
