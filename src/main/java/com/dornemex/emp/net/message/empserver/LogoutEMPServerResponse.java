/*
 * Reply to logout; the client reads nothing from its body, so decoding does nothing.
 */
package com.dornemex.emp.net.message.empserver;

import com.dornemex.emp.net.Response;

import org.json.JSONObject;

public class LogoutEMPServerResponse extends Response {

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
	}

}
