/*
 * Builds the GET that fetches special-sending information for one box, sending boxId as its only
 * parameter.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

public class SpecialInfoRequest extends Request {

	private Integer inboxId;

	public Integer getInboxId() {
		return inboxId;
	}

	public void setInboxId(Integer inboxId) {
		this.inboxId = inboxId;
	}

	@Override
	public Pair[] getParams() {
		// inboxId must be set first, because unboxing null with intValue throws a
		// NullPointerException.
		return new Pair[] { p("boxId", inboxId.intValue()) };
	}

	@Override
	public void genMetaData() {
		setTypeAndAction("/workflowModule/workflowfiles/getSpecialInfo", REST_GET);
	}
	
}
