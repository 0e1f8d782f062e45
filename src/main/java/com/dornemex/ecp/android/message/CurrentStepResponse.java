/*
 * Reads the current step's name from a response body.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Response;

import org.json.JSONObject;

/**
 * 当前步骤
 */
public class CurrentStepResponse extends Response {

	private String stepName;

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		// Expects the name inside a nested rspBody object; getJSONObject and getString throw
		// JSONException when either is missing, and decodeBody passes that on.
		JSONObject rspBody = bodyJSON.getJSONObject("rspBody");
		stepName = rspBody.getString("stepName");
	}

}
