/*
 * Decodes a login or validation reply, keeping the access token and the app's own extra login data
 * as a raw JSON object.
 */
package com.dornemex.emp.net.message.empserver;

import com.dornemex.emp.net.Response;

import org.json.JSONObject;

/**
 * 登录(或单点校验)结果：data = {"accessToken": "..", "extraData": {应用自己的登录数据}}
 */
public class LoginEMPServerResponse extends Response {

	public static class ExtraData {
		public JSONObject plainObject;
	}

	private String accessToken;
	private ExtraData extraData;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		// JSONObject.getJSONObject and getString throw when data, accessToken or extraData is
		// absent, so decoding fails rather than leaving a half-filled result.
		JSONObject data = bodyJSON.getJSONObject("data");
		accessToken = data.getString("accessToken");
		extraData = new ExtraData();
		extraData.plainObject = data.getJSONObject("extraData");
	}

	public String getAccessToken() {
		return accessToken;
	}

	public ExtraData getExtraData() {
		return extraData;
	}

}
