/*
 * Builds a key-value POST that asks for the mobile dynamic form of one inbox entry, sending
 * inboxId as boxId.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

public class DFormRequest extends Request {
	private int inboxId;

	public int getInboxId() {
		return inboxId;
	}

	public void setInboxId(int inboxId) {
		this.inboxId = inboxId;
	}

	/**
	 * Leaves inboxId at 0 until setInboxId is called.
	 */
	public DFormRequest() {
	}

	public DFormRequest(int inboxId) {
		this.inboxId = inboxId;
	}

	@Override
	public Pair[] getParams() {
		return new Pair[] { p("boxId", this.inboxId) };
	}

	@Override
	public void genMetaData() {
		mode = MODE_KEY_VALUE;
		setTypeAndAction("/workflowModule/workflowfiles/getMobileDynamicForm", REST_POST);
	}
}
