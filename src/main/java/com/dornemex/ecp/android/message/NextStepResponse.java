/*
 * Decodes the next-step reply, an array under rspBody, into a tree of Step objects. Each step
 * carries its own users and its nested sub-steps.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.domain.Step;
import com.dornemex.ecp.android.domain.User;
import com.dornemex.ecp.android.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NextStepResponse extends Response {
	
	private List<Step> steps = new ArrayList<Step>();

	public List<Step> getSteps() {
		return steps;
	}

	public void setSteps(List<Step> steps) {
		this.steps = steps;
	}

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONArray rspBody = bodyJSON.getJSONArray("rspBody");
		steps=decodeStep(rspBody);
	}
	
	/**
	 * Recursive: each step's stepVOs array is decoded by this same method, and recursion stops at
	 * an empty array. Any missing key, stepVOs included, throws and aborts the whole decode.
	 */
	private List<Step> decodeStep(JSONArray stepJSON) throws Exception {
		List<Step> stepList = new ArrayList<Step>();
		
		for(int i=0;i<stepJSON.length(); i++){
			Step step = new Step();
			
			JSONObject jStep = stepJSON.getJSONObject(i);
			step.setChooseNum(jStep.getInt("chooseNum"));
			step.setStepId(jStep.getInt("stepId"));
			step.setStepTypeId(jStep.getInt("stepTypeId"));
			step.setStepName(jStep.getString("stepName"));
			step.setChooseType(jStep.getInt("chooseType"));
			step.setSequence(jStep.getInt("sequence"));
			step.setIsCanChoose(jStep.getInt("isCanChoose"));
			
			List<User> users = new ArrayList<User>();
			JSONArray userVOs = jStep.getJSONArray("stepUserVOs");
			for(int j = 0 ;j<userVOs.length(); j++){
				JSONObject u = userVOs.getJSONObject(j);
				// Only id and name come from the JSON. The third constructor argument is always 1
				// here.
				users.add(new User(u.getInt("id"), u.getString("name"), 1));
			}
			step.setUsers(users);
			
			// For example, a step whose stepVOs holds two entries gets a two-element sub-step
			// list, and each of those entries is decoded the same way.
			step.setSubSteps(decodeStep(jStep.getJSONArray("stepVOs")));
			
			stepList.add(step);
		}
		
		return stepList;
	}
}
