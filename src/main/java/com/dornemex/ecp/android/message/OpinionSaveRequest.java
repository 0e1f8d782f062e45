/*
 * Builds the POST that saves one opinion on a workflow file. It reuses the saveWorkFlowFileInfo
 * path with a fieldVO array of exactly one entry, whose fieldName is signField and whose
 * fieldValue is the comment text. For example, signField "opinion1" with comment "Agreed" becomes
 * [{"fieldName":"opinion1","fieldValue":"Agreed"}].
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpinionSaveRequest extends Request {

	private Integer   inboxId;
	private String    comment;
	private String    signField;

	public Integer getInboxId() {
		return inboxId;
	}

	public void setInboxId(Integer inboxId) {
		this.inboxId = inboxId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getSignField() {
		return signField;
	}

	public void setSignField(String signField) {
		this.signField = signField;
	}

	@Override
	public Pair[] getParams() {
		return null;
	}
	
	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject req = new JSONObject();
		JSONObject reqHeader = new JSONObject();
		JSONObject reqBody = new JSONObject();
		// The array shape matches what FlowFilePostRequest sends, so this single entry is one
		// field-value pair of the same kind.
		JSONArray fieldVO=new JSONArray();
		JSONObject opinion=new JSONObject();
		reqHeader.put("boxId", inboxId);
		// A null signField or comment drops that key, since org.json removes a key that is put
		// with null.
		opinion.put("fieldName", signField);
		opinion.put("fieldValue", comment);
		fieldVO.put(opinion);
		reqBody.put("fieldVO", fieldVO);
		req.put("reqHeader", reqHeader);
		req.put("reqBody", reqBody);
		return req;
	}

	@Override
	public void genMetaData() {
		mode = MODE_PURE_JSON;
		setTypeAndAction("/workflowModule/workflowfiles/saveWorkFlowFileInfo", REST_POST);
	}
	
}
