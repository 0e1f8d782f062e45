/*
 * Decodes an organisation search reply into Org objects, using the same rules as OrgResponse.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.domain.Org;
import com.dornemex.ecp.android.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgSearchResponse extends Response {
	
	private List<Org> orgs = new ArrayList<Org>();

	public List<Org> getOrgs() {
		return orgs;
	}

	public void setOrgs(List<Org> orgs) {
		this.orgs = orgs;
	}

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONArray rspBody = bodyJSON.getJSONArray("rspBody");
		for(int i=0;i<rspBody.length();i++){
			Org org;
			JSONObject o = rspBody.getJSONObject(i);
			Integer type = o.getInt("type");
			// Type 0 needs only id and name. Any other type also reads deptName, sex and position,
			// and throws if one of them is absent.
			if (type.equals(0))
				org = new Org(o.getInt("id"), o.getString("name"), type);
			else
				org = new Org(o.getInt("id"),
						o.getString("name"), o.getString("deptName"), type, o.getInt("sex"),
						o.getString("position"));
			orgs.add(org);
		}
	}
}
