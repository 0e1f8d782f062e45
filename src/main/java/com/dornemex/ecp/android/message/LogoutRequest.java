/*
 * Builds the logout request for /logoutModule with REST_GET and an empty parameter array.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

public class LogoutRequest extends Request {

	@Override
	public Pair[] getParams() {
		return new Pair[0];
	}

	@Override
	public void genMetaData() {
		setTypeAndAction("/logoutModule", REST_GET);
	}

}
