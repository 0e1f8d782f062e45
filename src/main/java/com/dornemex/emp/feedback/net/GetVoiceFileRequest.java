/*
 * Request to download one voice message by its id, sent with type 0 to a fixed action path.
 */
package com.dornemex.emp.feedback.net;

import com.dornemex.emp.net.Pair;

public class GetVoiceFileRequest extends Request {

	private static final String URL = "/appfeedback/visitor/getVoiceFile.action";
	/**
	 * Should match the id given to GetVoiceFileResponse, which names the saved file after it.
	 */
	private String msgId;

	@Override
	public void genMetaData() {
		setTypeAndAction(0, URL);
	}

	@Override
	public Pair[] getParams() {
		return new Pair[] {
				p("msgId", msgId)
		};
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
}
