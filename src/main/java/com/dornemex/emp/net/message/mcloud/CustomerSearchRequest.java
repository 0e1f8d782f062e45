/*
 * Carries the one keyword for the M-cloud customer search, sent as the single parameter key.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

/**
 * 按关键字搜索企业(客户)
 *
 */
public class CustomerSearchRequest extends Request {

	private String key;

	@Override
	public void genMetaData() {
		setTypeAndAction(2, "customerSearch.action"); // M云消息
	}

	@Override
	public Pair[] getParams() {
		// The key is sent as set; the login screen only sets trimmed, non-blank keys.
		return Pair.p("key", key).get();
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

}
