package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

public class RemoveAllAgentRequest extends Request {

	@Override
	public Pair[] getParams() {
		// Sends no parameters, and returns an empty array rather than null.
		return new Pair[]{};
	}

	@Override
	public void genMetaData() {
		mode = 1;
		setTypeAndAction("/workflowModule/agents/removeAgentAll", 1);
	}

}
