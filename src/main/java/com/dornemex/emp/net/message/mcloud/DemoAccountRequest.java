/*
 * Asks M-cloud for a trial account, sending an empty parameter list as message type 2.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

/**
 * 获取体验账号,应用由ua中的AppClientID区分
 *
 */
public class DemoAccountRequest extends Request {

	@Override
	public void genMetaData() {
		setTypeAndAction(2, "demoAccount.action"); // M云消息
	}

	@Override
	public Pair[] getParams() {
		return new Pair[0];
	}

}
