/*
 * Describes a GET to the system opinions path that sends no parameters, so getParams returns null.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

/**
 * 获取系统常用意见
 *
 */
public class SystemOpinionsRequest extends Request {

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction("/workflowModule/opinions/system", REST_GET);
	}

}
