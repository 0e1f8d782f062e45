/*
 * Builds a key-value GET to getSelfStep that carries the inbox id as boxId.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

public class CurrentStepRequest extends Request {
	public static final String uri = "/workflowModule/workflowfiles/getSelfStep";

	private int inboxId;

	public int getInboxId() {
		return inboxId;
	}

	public void setInboxId(int inboxId) {
		this.inboxId = inboxId;
	}

	@Override
	public Pair[] getParams() {
		
		// inboxId is an int, so an unset value is sent as 0.
		return new Pair[] { p("boxId", this.inboxId) };
	}

	@Override
	public void genMetaData() {
		mode = MODE_KEY_VALUE;
		setTypeAndAction(uri, REST_GET);
	}

}
