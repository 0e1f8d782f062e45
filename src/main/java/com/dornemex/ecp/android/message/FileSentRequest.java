/*
 * Builds the POST request that sends a workflow file on to chosen steps and users, with an
 * optional leave word. getParams returns null, and the whole payload is built in getPureJSON,
 * which genMetaData pairs with MODE_PURE_JSON. The payload has a reqHeader holding boxId and a
 * reqBody holding fileSentStepVOs and leaveword.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.domain.FileSent;
import com.dornemex.ecp.android.domain.User;
import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileSentRequest extends Request {

	private Integer inboxId;
	private List<FileSent> fileSents = new ArrayList<FileSent>();
	private String leaveword;

	public Integer getInboxId() {
		return inboxId;
	}

	public void setInboxId(Integer inboxId) {
		this.inboxId = inboxId;
	}

	public List<FileSent> getFileSents() {
		return fileSents;
	}

	public void setFileSents(List<FileSent> fileSents) {
		this.fileSents = fileSents;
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
	};

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject req = new JSONObject();
		JSONObject reqHeader = new JSONObject();
		JSONObject reqBody = new JSONObject();
		reqHeader.put("boxId", inboxId);
		JSONArray fileSentStepVOs = new JSONArray();
		// Each FileSent becomes one object holding its step id and its users' ids. For example,
		// step 5 with users 3 and 7 gives {"stepId":5,"userIds":[3,7]}. An empty fileSents list
		// sends an empty array.
		for (FileSent fileSent : fileSents) {
			JSONObject f = new JSONObject();
			f.put("stepId", fileSent.getStepId());
			JSONArray userIds = new JSONArray();
			for (User user : fileSent.getUsers()) {
				userIds.put(user.getId());
			}
			f.put("userIds", userIds);			
			fileSentStepVOs.put(f);
		}
		reqBody.put("fileSentStepVOs", fileSentStepVOs);
		// With org.json, putting a null value removes the key, so an unset leaveword is left out
		// of the body rather than sent as null.
		reqBody.put("leaveword", leaveword);
		req.put("reqHeader", reqHeader);
		req.put("reqBody", reqBody);
		return req;
	}

	@Override
	public void genMetaData() {
		mode = MODE_PURE_JSON;
		setTypeAndAction("/workflowModule/workflowfiles/sent", REST_POST);
	}
}
