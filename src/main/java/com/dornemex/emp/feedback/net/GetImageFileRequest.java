/*
 * Request to download one image message, sent with type 0 and carrying the message id plus the
 * wanted width and height as parameters.
 */
package com.dornemex.emp.feedback.net;

import com.dornemex.emp.net.Pair;

public class GetImageFileRequest extends Request {

	private static final String URL = "/appfeedback/visitor/getImageFile.action";
	private String msgId;
	/**
	 * The same width and height should also be set on GetImageFileResponse, because it names the
	 * saved file after them.
	 */
	private int width;
	private int height;

	@Override
	public void genMetaData() {
		setTypeAndAction(0, URL);
	}

	@Override
	public Pair[] getParams() {
		return new Pair[] {
				p("msgId", msgId),
				p("width", width),
				p("height", height)
		};
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
