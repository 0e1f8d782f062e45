package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取系统常用意见
 *
 */
public class SystemOpinionsResponse extends Response {

	private String[] opinions;

	/**
	 * Gets the opinions.
	 *
	 * @return the opinions
	 */
	public String[] getOpinions() {
		return opinions;
	}

	/**
	 * Sets the opinions.
	 *
	 * @param opinions
	 *            the new opinions
	 */
	public void setOpinions(String[] opinions) {
		this.opinions = opinions;
	}

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONArray rspBody=bodyJSON.getJSONArray("rspBody");
		// The array is sized from the response, so an empty "rspBody" gives a zero-length array.
		// opinions is null only until decodeBody runs.
		opinions=new String[rspBody.length()];
		for(int i=0;i<rspBody.length();i++){
			opinions[i]=rspBody.getString(i);
		}
	}

}
