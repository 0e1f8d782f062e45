/*
 * Response to logout. Its body carries nothing to decode.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Response;

import org.json.JSONObject;

public class LogoutResponse extends Response {

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {}
}
