/*
 * Decodes an enterprise search result into Enterprise objects, one for each entry's cust3gNo and
 * customerName.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.domain.Enterprise;
import com.dornemex.ecp.android.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description: 企业搜索响应报文（BOS）
 */
public class SearchEnterpriseResponse extends Response {
    /**
     * decodeBody appends to this list, so entries from repeated decodes on one object accumulate.
     */
    private List<Enterprise> enterprises = new ArrayList<Enterprise>();

    public List<Enterprise> getEnterprises() {
        return enterprises;
    }

    public void setEnterprises(List<Enterprise> enterprises) {
        this.enterprises = enterprises;
    }

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        // A missing data array or field throws JSONException; entries added before the failing one
        // stay in the list.
        JSONArray data = bodyJSON.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject json = data.getJSONObject(i);
            enterprises.add(new Enterprise(json.getString("cust3gNo"),
                    json.getString("customerName")));
        }
    }
}
