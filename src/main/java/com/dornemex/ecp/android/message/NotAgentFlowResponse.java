/*
 * Decodes a reply listing workflows, with a server-side count and an array of workflow entries.
 * Each entry's id, name and type go into a FlowInfo.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.domain.FlowInfo;
import com.dornemex.ecp.android.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotAgentFlowResponse extends Response {
	private int count;
	private List<FlowInfo> flowInfos = new ArrayList<FlowInfo>();

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<FlowInfo> getFlowInfos() {
		return flowInfos;
	}

	public void setFlowInfos(List<FlowInfo> flowInfos) {
		this.flowInfos = flowInfos;
	}

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject rspBody=bodyJSON.getJSONObject("rspBody");
		// count is taken from the server as given, and can differ from the number of entries
		// decoded below.
		count=rspBody.getInt("count");
		JSONArray flowVOs= rspBody.getJSONArray("workflowVOs");
		// Entries are appended to the list already held, so an existing list keeps its earlier
		// items.
		for(int i=0 ;i<flowVOs.length(); i++){
			FlowInfo flowInfo=new FlowInfo();
			JSONObject flow=flowVOs.getJSONObject(i);
			flowInfo.setId(flow.getInt("id"));
			flowInfo.setName(flow.getString("name"));
			flowInfo.setType(flow.getInt("type"));
			flowInfos.add(flowInfo);
		}
	}

}
