/*
 * Builds a key-value POST to the getBack path, sending the inbox id as boxId.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

/**
 * description: 撤回流程
 */
public class FileGetbackRequest extends Request {

	private Integer inboxId;

	public Integer getInboxId() {
		return inboxId;
	}

	public void setInboxId(Integer inboxId) {
		this.inboxId = inboxId;
	}

	public FileGetbackRequest() {
	}

	public FileGetbackRequest(Integer inboxId) {
		this.inboxId = inboxId;
	}

	@Override
	public Pair[] getParams() {
		// inboxId must be set, through the constructor or setInboxId, before params are built;
		// otherwise unboxing it throws NullPointerException.
		return new Pair[] { p("boxId", inboxId.intValue())};
	}

	@Override
	public void genMetaData() {
		mode = MODE_KEY_VALUE;
		setTypeAndAction("/workflowModule/workflowfiles/getBack", REST_POST);
	}
}
