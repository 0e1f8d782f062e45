/*
 * Parses the account list response body into PublicAccount objects, keeping the order in which the
 * server lists them.
 */
package com.dornemex.emp.feedback.net;

import com.dornemex.emp.feedback.model.PublicAccount;
import com.dornemex.emp.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公众号列表应答 data: {"list": [{"id", "name", "logoUrl", "unreadCount"}]}
 */
public class GetAccountListResponse extends Response {

	/**
	 * Starts empty and is only appended to, so a body with an empty list yields an empty, non-null
	 * list.
	 */
	private List<PublicAccount> accountList = new ArrayList<PublicAccount>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		// getJSONObject and getJSONArray throw JSONException if data or list is missing, and that
		// exception propagates out of decodeBody.
		JSONObject obj = bodyJSON.getJSONObject("data");
		JSONArray list = obj.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			PublicAccount account = new PublicAccount();
			account.setId(getString(item, "id"));
			account.setName(getString(item, "name"));
			account.setLogoUrl(getString(item, "logoUrl"));
			account.setUnreadCount(getInt(item, "unreadCount"));
			accountList.add(account);
		}
	}

	public List<PublicAccount> getAccountList() {
		return accountList;
	}
}
