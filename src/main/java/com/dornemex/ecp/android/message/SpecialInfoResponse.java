/*
 * Decodes a reply whose "rspBody" array holds one object per entry into SpecialInfo items, mapping
 * "boxId" to the inbox id and copying the user id and name.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.domain.SpecialInfo;
import com.dornemex.ecp.android.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取特殊审批人信息
 */
public class SpecialInfoResponse extends Response {
	private List<SpecialInfo> specialInfos = new ArrayList<SpecialInfo>();

	public List<SpecialInfo> getSpecialInfos() {
		return specialInfos;
	}

	public void setSpecialInfos(List<SpecialInfo> specialInfos) {
		this.specialInfos = specialInfos;
	}
	
	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		// Strict getters throw on a missing or mistyped key and stop decoding partway, and items
		// already added stay in the list.
		JSONArray rspBodyAry = bodyJSON.getJSONArray("rspBody");
		for(int i = 0; i < rspBodyAry.length();i++){
			JSONObject obj = rspBodyAry.getJSONObject(i);
			SpecialInfo si = new SpecialInfo();
			si.setInboxId(obj.getInt("boxId"));
			si.setUserId(obj.getInt("userId"));
			si.setUserName(obj.getString("userName"));
			specialInfos.add(si);
		}
	}
	
}
