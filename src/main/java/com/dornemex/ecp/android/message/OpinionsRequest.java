/*
 * Requests the list of common opinion texts from the opinions/common path with REST_GET. It sends
 * no parameters.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

public class OpinionsRequest extends Request {

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction("/workflowModule/opinions/common", REST_GET);
	}

}
