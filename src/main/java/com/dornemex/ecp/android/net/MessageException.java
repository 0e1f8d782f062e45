/*
 * Checked exception that carries only a text message.
 */
package com.dornemex.ecp.android.net;

public class MessageException extends Exception {

	/**
	 * 序列化ID 
	 */
	private static final long serialVersionUID = -7609327844227421436L;

	public MessageException(String msg) {
		super(msg);
	}

}
