/*
 * Cancels the selected delegations by POSTing agentId as a key-value parameter.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

/**
 * 取消选中的委托
 */
public class RemoveAgentRequest extends Request {
	// 逗号分隔的委托ID，如"3,7"
	private String agentId;

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	@Override
	public Pair[] getParams() {
		// The id list goes out exactly as set; nothing here checks, splits or trims it.
		return new Pair[] { p("agentId", agentId) };
	}

	@Override
	public void genMetaData() {
		mode = MODE_KEY_VALUE;
		setTypeAndAction("/workflowModule/agents/removeAgent", REST_POST);
	}

}
