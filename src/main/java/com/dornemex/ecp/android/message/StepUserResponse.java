/*
 * Turns each object in the reply's "rspBody" array into a User built from its "id" and "name",
 * appended in array order to stepUsers.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.domain.User;
import com.dornemex.ecp.android.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StepUserResponse extends Response {
	private List<User> stepUsers = new ArrayList<User>();

	public List<User> getStepUsers() {
		return stepUsers;
	}

	public void setStepUsers(List<User> stepUsers) {
		this.stepUsers = stepUsers;
	}

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONArray rspBodyAry = bodyJSON.getJSONArray("rspBody");
		for(int i = 0;i<rspBodyAry.length();i++){
			JSONObject obj = rspBodyAry.getJSONObject(i);
			// Every entry gets the constant 1 as the third User argument.
			stepUsers.add(new User(obj.getInt("id"), obj.getString("name"), 1));
		}
	}

}
