/*
 * Builds the POST request for the special sending of a workflow file to a flat list of users, with
 * no step grouping. Like the other pure-JSON requests, getParams returns null. getPureJSON nests
 * boxId under reqHeader, and nests leaveword and the users' ids under reqBody.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.domain.User;
import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileSpecialRequest extends Request {
	private List<User> users = new ArrayList<User>();
	private Integer inboxId;
	private String leaveword;

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

	public Integer getInboxId() {
		return inboxId;
	}

	public void setInboxId(Integer inboxId) {
		this.inboxId = inboxId;
	}

	public String getLeaveword() {
		return leaveword;
	}

	public void setLeaveword(String leaveword) {
		this.leaveword = leaveword;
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
		reqHeader.put("boxId", inboxId);
		// A null leaveword drops the key, since org.json removes a key that is put with null.
		reqBody.put("leaveword", leaveword);
		JSONArray userIds = new JSONArray();
		// Only the ids are sent. Users 3 and 7 become "userIds":[3,7], and an empty list sends [].
		for (User user : users) {
			userIds.put(user.getId());
		}
		reqBody.put("userIds", userIds);
		req.put("reqHeader", reqHeader);
		req.put("reqBody", reqBody);
		return req;
	}

	@Override
	public void genMetaData() {
		mode = MODE_PURE_JSON;
		setTypeAndAction("/workflowModule/workflowfiles/special", REST_POST);
	}

}
