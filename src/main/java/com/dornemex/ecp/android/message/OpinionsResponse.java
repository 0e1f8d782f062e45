/*
 * Decodes the common-opinions reply, a JSON array of strings under rspBody, into a plain String
 * array.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpinionsResponse extends Response {

	private String[] opinions;

	public String[] getOpinions() {
		return opinions;
	}

	public void setOpinions(String[] opinions) {
		this.opinions = opinions;
	}

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONArray rspBody = bodyJSON.getJSONArray("rspBody");
		// The array is sized from the reply, so an empty reply gives an empty array. getString
		// throws on a null element.
		opinions = new String[rspBody.length()];
		for (int i = 0; i < rspBody.length(); i++) {
			opinions[i] = rspBody.getString(i);
		}
	}
	
}
