/*
 * Ends the EMPServer session under action /logout.action, type 0, with an empty parameter list.
 */
package com.dornemex.emp.net.message.empserver;

import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

/**
 * 注销EMPServer会话(会话由accessToken头和cookie标识)
 */
public class LogoutEMPServerRequest extends Request {

	@Override
	public void genMetaData() {
		setTypeAndAction(0, "/logout.action");
	}

	@Override
	public Pair[] getParams() {
		return new Pair[0];
	}

}
