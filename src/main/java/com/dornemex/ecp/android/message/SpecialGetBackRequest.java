/*
 * Builds the GET that takes a specially sent file back. It passes the box id and the selected ids
 * to the specialGetBack path.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

public class SpecialGetBackRequest extends Request {

	private Integer inboxId;
	private String selectedIds;

	public Integer getInboxId() {
		return inboxId;
	}

	public void setInboxId(Integer inboxId) {
		this.inboxId = inboxId;
	}

	public String getSelectedIds() {
		return selectedIds;
	}

	public void setSelectedIds(String selectedIds) {
		this.selectedIds = selectedIds;
	}

	@Override
	public Pair[] getParams() {
		// selectedIds is sent as a single string exactly as given. inboxId must be non-null, or
		// intValue throws a NullPointerException.
		return new Pair[] { p("boxId", inboxId.intValue()), p("selectedIds", selectedIds) };
	}

	@Override
	public void genMetaData() {
		setTypeAndAction("/workflowModule/workflowfiles/specialGetBack", REST_GET);
	}

}
