/*
 * Searches people by keyword, sending key to the address search path with GET.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

/**
 * 按关键字搜索人员
 */
public class OrgSearchRequest extends Request {

	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public Pair[] getParams() {
		return new Pair[] { p("key", key) };
	}

	@Override
	public void genMetaData() {
		// Unlike the other requests shown, this does not set mode, so mode keeps whatever value it
		// already had.
		setTypeAndAction("/addressModule/search", REST_GET);
	}

}
