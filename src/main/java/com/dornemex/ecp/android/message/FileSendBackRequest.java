/*
 * Builds the request that sends a workflow file back, passing the box id and a free-text remark as
 * parameters to the fileBack path with REST_GET.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

public class FileSendBackRequest extends Request {
	private Integer inboxId;
	private String  remark;

	public Integer getInboxId() {
		return inboxId;
	}

	public void setInboxId(Integer inboxId) {
		this.inboxId = inboxId;
	}
	
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public Pair[] getParams() {
		// inboxId must be set first, because unboxing a null Integer with intValue throws a
		// NullPointerException.
		return new Pair[]{p("boxId", inboxId.intValue()), p("remark", remark)};
	}

	@Override
	public void genMetaData() {
		setTypeAndAction("/workflowModule/workflowfiles/fileBack", REST_GET);
	}

}
