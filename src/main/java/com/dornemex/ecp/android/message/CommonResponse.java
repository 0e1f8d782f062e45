/*
 * Accepts a response without reading anything from its body.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Response;

import org.json.JSONObject;

public class CommonResponse extends Response {
    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
    	
    	
    }
}
