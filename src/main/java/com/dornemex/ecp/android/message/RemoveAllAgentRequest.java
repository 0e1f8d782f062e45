/*
 * Builds the key-value POST to removeAgentAll, which removes all agent setups. It sends an empty
 * parameter array.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

public class RemoveAllAgentRequest extends Request {

	@Override
	public Pair[] getParams() {
		return new Pair[]{};
	}

	@Override
	public void genMetaData() {
		mode = MODE_KEY_VALUE;
		setTypeAndAction("/workflowModule/agents/removeAgentAll", REST_POST);
	}

}
