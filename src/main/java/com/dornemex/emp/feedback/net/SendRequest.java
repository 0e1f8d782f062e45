/*
 * Request that sends one message from the user to a public account. It carries the content, the
 * ChatMessage type code and the message length as parameters, and is sent with type 0 to a fixed
 * action path.
 */
package com.dornemex.emp.feedback.net;

import com.dornemex.emp.net.Pair;

public class SendRequest extends Request {

	private static final String URL = "/appfeedback/visitor/send.action";
	private String publicId;
	private String content;
	private int msgType;
	/**
	 * Seconds for voice, or a size for text and attachments, as described on
	 * ChatMessage.getMsgLen.
	 */
	private int msgLen;

	@Override
	public void genMetaData() {
		setTypeAndAction(0, URL);
	}

	@Override
	public Pair[] getParams() {
		return new Pair[] {
				p("publicId", publicId),
				p("content", content),
				p("msgType", msgType),
				p("msgLen", msgLen)
		};
	}

	public void setPublicId(String publicId) {
		this.publicId = publicId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setMsgLen(int msgLen) {
		this.msgLen = msgLen;
	}
}
