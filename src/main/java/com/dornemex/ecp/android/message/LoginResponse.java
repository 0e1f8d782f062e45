/*
 * Decodes the login reply from the body's rspBody object into the session values the app keeps:
 * user id, display name, token, maximum attachment size and a push API key. Every value except the
 * push key is read with a strict getter, so a reply missing any of them makes decodeBody throw.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Response;

import org.json.JSONObject;

public class LoginResponse extends Response {
	private Integer userId;
	private String displayName;
	private String tokenId;
	private Integer attachMaxSize;
	private String baidu_api_key;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}
	
	public Integer getAttachMaxSize() {
		return attachMaxSize;
	}

	public void setAttachMaxSize(Integer attachMaxSize) {
		this.attachMaxSize = attachMaxSize;
	}
	
	public String getBaidu_api_key() {
		return baidu_api_key;
	}

	public void setBaidu_api_key(String baidu_api_key) {
		this.baidu_api_key = baidu_api_key;
	}

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		// The server's userName fills displayName. getString and getInt throw JSONException when a
		// key is absent, while optString returns an empty string when bdpush_api_key is missing.
		JSONObject rspBody = bodyJSON.getJSONObject("rspBody");
		setDisplayName(rspBody.getString("userName"));
		setUserId(rspBody.getInt("userId"));
		setTokenId(rspBody.getString("tokenId"));
		attachMaxSize = rspBody.getInt("attachMaxSize");
		setBaidu_api_key(rspBody.optString("bdpush_api_key"));
	}

}
