/*
 * Builds the key-value GET that asks for the next workflow steps of a box, sending boxId as its
 * only parameter.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

public class NextStepRequest extends Request {
	/**
	 * The path is public, so other code can refer to the same endpoint.
	 */
	public static final String uri="/workflowModule/workflowfiles/getNextStep";
	private int inboxId;

	public int getInboxId() {
		return inboxId;
	}

	public void setInboxId(int inboxId) {
		this.inboxId = inboxId;
	}

	@Override
	public Pair[] getParams() {
		return new Pair[] { p("boxId", inboxId) };
	}

	@Override
	public void genMetaData() {
		mode = MODE_KEY_VALUE;
		setTypeAndAction(uri, REST_GET);
	}

}
