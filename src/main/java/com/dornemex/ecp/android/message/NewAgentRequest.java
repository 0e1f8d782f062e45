/*
 * Builds the POST that saves an agent setup from one AgentInfo. It covers the date range, the
 * agent user's id, the workflow ids and the all-files flag. The reqHeader is sent empty.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.domain.AgentInfo;
import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

import org.json.JSONObject;

public class NewAgentRequest extends Request {
	private AgentInfo agent;

	public AgentInfo getAgent() {
		return agent;
	}

	public void setAgent(AgentInfo agent) {
		this.agent = agent;
	}

	@Override
	public Pair[] getParams() {
		return new Pair[0];
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject req = new JSONObject();
		JSONObject reqHeader = new JSONObject();
		JSONObject reqBody = new JSONObject();
		
		reqBody.put("startDate",agent.getStartDate());
		reqBody.put("endDate", agent.getEndDate());
		// agent and its user must both be set before this runs, or dereferencing them throws a
		// NullPointerException.
		reqBody.put("agentor", agent.getUser().getId());
		reqBody.put("workflowIds", agent.getWorkflowIds());
		// The flag is sent as its string form, not as a JSON boolean or number.
		reqBody.put("isAllFile", agent.getIsAllFile().toString());

		req.put("reqHeader", reqHeader);
		req.put("reqBody", reqBody);
		
		return req;
	}

	@Override
	public void genMetaData() {
		mode = MODE_PURE_JSON;
		setTypeAndAction("/workflowModule/agents/saveAgent", REST_POST);
	}

}
