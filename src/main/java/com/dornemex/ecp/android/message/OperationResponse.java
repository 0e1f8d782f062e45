/*
 * Decodes the operations reply, an array under rspBody, into Operation objects, each with a name
 * and a url.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.domain.Operation;
import com.dornemex.ecp.android.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OperationResponse extends Response {
	
	private List<Operation> operations = new ArrayList<Operation>();

	public List<Operation> getOperations() {
		return operations;
	}

	public void setOperations(List<Operation> operations) {
		this.operations = operations;
	}

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONArray rspBody = bodyJSON.getJSONArray("rspBody");
		// Items are appended in server order to the existing list. A missing name or url throws a
		// JSONException and stops the decode.
		for(int i=0;i<rspBody.length(); i++){
			Operation operation = new Operation();
			JSONObject jOpt = rspBody.getJSONObject(i);
			operation.setName(jOpt.getString("name"));
			operation.setUrl(jOpt.getString("url"));
			operations.add(operation);
		}
	}
}
