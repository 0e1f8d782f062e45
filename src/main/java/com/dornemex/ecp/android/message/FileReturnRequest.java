/*
 * Builds a key-value GET to the fileBack path that carries the inbox id as boxId along with a
 * remark.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

/**
 * description: 文件退回请求类
 */
public class FileReturnRequest extends Request {
	private Integer inboxId;
	private String remark;
	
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
		// No constructor sets the fields here, so setInboxId must be called before this. A null
		// inboxId throws on intValue(), while remark is passed on as it stands.
		return new Pair[] { p("boxId", inboxId.intValue()),p("remark",remark)};
	}

	@Override
	public void genMetaData() {
		mode = MODE_KEY_VALUE;
		setTypeAndAction("/workflowModule/workflowfiles/fileBack", REST_GET);
	}

}
