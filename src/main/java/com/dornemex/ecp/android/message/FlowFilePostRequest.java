/*
 * Builds the POST that saves a workflow file's field values to saveWorkFlowFileInfo, the same path
 * OpinionSaveRequest uses. The field values arrive as ready-made JSON array text in fieldVOs,
 * which getPureJSON parses and places under reqBody.fieldVO, with boxId under reqHeader. The
 * fields list is held only through its getter and setter.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.domain.Field;
import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowFilePostRequest extends Request {

	private int             inboxId = 0;
	private List<Field>     fields;
	/**
	 * This must hold JSON array text before getPureJSON runs, for example
	 * [{"fieldName":"a","fieldValue":"b"}].
	 */
	private String 			fieldVOs="";

	public int getInboxId() {
		return inboxId;
	}

	public void setInboxId(int inboxId) {
		this.inboxId = inboxId;
	}

	public List<Field> getFields() {
		return fields;
	}

	public void setFields(List<Field> fields) {
		this.fields = fields;
	}

	public String getFieldVOs() {
		return fieldVOs;
	}

	public void setFieldVOs(String fieldVOs) {
		this.fieldVOs = fieldVOs;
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
		// Parsing happens first, so text that is not a JSON array throws a JSONException before
		// any request object is returned.
		JSONArray fieldVO=new JSONArray(fieldVOs);
		// inboxId is a primitive defaulting to 0, so boxId is always present, even when it was
		// never set.
		reqHeader.put("boxId", inboxId);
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
