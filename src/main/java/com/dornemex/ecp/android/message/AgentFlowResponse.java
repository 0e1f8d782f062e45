/*
 * Decodes the agent list response: it reads count and the agentVOs array from rspBody and appends
 * one AgentInfo per entry to the agents list created with the object.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.domain.AgentInfo;
import com.dornemex.ecp.android.domain.User;
import com.dornemex.ecp.android.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description:  代理人可代理待办响应报文
 */
public class AgentFlowResponse extends Response {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<AgentInfo> getAgents() {
        return agents;
    }

    public void setAgents(List<AgentInfo> agents) {
        this.agents = agents;
    }

    private List<AgentInfo> agents = new ArrayList<AgentInfo>();

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject body = bodyJSON.getJSONObject("rspBody");

        // count is taken from the body as sent, not computed from the array length.
        this.count = body.getInt("count");
        JSONArray agentsJSON = body.getJSONArray("agentVOs");

        for (int i = 0; i < agentsJSON.length(); i++) {

            AgentInfo ai = new AgentInfo();
            JSONObject json = agentsJSON.getJSONObject(i);
            ai.setId(json.getInt("id"));
            ai.setName(json.getString("name"));
            ai.setStartDate(json.getString("startDate"));
            ai.setEndDate(json.getString("endDate"));
            // Only the agentor name comes from the entry; the other two User constructor arguments
            // are fixed at 0.
            ai.setUser(new User(0, json.getString("agentor"), 0));
            // isAllFile is read as a string and then parsed, so a non-numeric value throws
            // NumberFormatException and stops decoding partway through.
            ai.setIsAllFile(Integer.valueOf(json.getString("isAllFile")));
            agents.add(ai);
        }
    }
}
