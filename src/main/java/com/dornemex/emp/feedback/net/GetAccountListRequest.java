/*
 * Request for the visitor's public account list, sent with type 0 to a fixed action path with no
 * parameters.
 */
package com.dornemex.emp.feedback.net;

import com.dornemex.emp.net.Pair;

public class GetAccountListRequest extends Request {

	private static final String URL = "/appfeedback/visitor/getAccountList.action";

	@Override
	public void genMetaData() {
		setTypeAndAction(0, URL);
	}

	@Override
	public Pair[] getParams() {
		return new Pair[0];
	}
}
