/*
 * Builds a pure-JSON POST to the image path whose "reqBody" is the list of user ids, sent beside
 * an empty "reqHeader" object; getParams returns null.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户头像
 */
public class UserImgRequest extends Request {

	private List<Integer> userIds;

	public List<Integer> getUserIds() {
		return userIds;
	}

	public void setUserIds(List<Integer> userIds) {
		this.userIds = userIds;
	}
	
	@Override
	public JSONObject getPureJSON() throws Exception{
		JSONObject req = new JSONObject();
		JSONObject reqHeader = new JSONObject();
		// Each Integer in userIds becomes one array element in list order, so ids 3 and 7 give
		// "reqBody":[3,7].
		req.put("reqBody", new JSONArray(userIds));
		req.put("reqHeader", reqHeader);
		return req;
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public void genMetaData() {
		mode = MODE_PURE_JSON;
		setTypeAndAction("/workflowModule/images/getImageFiles", REST_POST);
	}

}
