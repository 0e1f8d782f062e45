/*
 * Response to the flow-file save call. decodeBody ignores the body JSON, so this type adds no
 * decoded fields.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Response;

import org.json.JSONObject;

public class FlowFilePostResponse extends Response {
	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
	}

}
