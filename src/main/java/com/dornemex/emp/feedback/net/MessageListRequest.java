/*
 * Request for the messages of one public account after a given time, sent with type 0. The caller
 * passes the lastUpdateTime from the previous MessageListResponse so that only newer messages come
 * back.
 */
package com.dornemex.emp.feedback.net;

import com.dornemex.emp.net.Pair;

public class MessageListRequest extends Request {

	private static final String URL = "/appfeedback/visitor/getMessageList.action";
	private String publicId;
	/**
	 * FeedbackActivity passes null here until its first successful fetch stores a cursor.
	 */
	private String lastUpdateTime;

	@Override
	public void genMetaData() {
		setTypeAndAction(0, URL);
	}

	@Override
	public Pair[] getParams() {
		return new Pair[] {
				p("publicId", publicId),
				p("lastUpdateTime", lastUpdateTime)
		};
	}

	public void setPublicId(String publicId) {
		this.publicId = publicId;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
}
