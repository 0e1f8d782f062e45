/*
 * Builds the GET that browses the department tree. The deptId parameter is optional.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

public class OrgRequest extends Request {
	
	private Integer deptId;

	public Integer getDeptId() {
		return deptId;
	}

	public void setDeptId(Integer deptId) {
		this.deptId = deptId;
	}

	@Override
	public Pair[] getParams() {
		// With no deptId, an empty parameter array is sent, presumably the top level. Otherwise
		// deptId is sent as its int value.
		return deptId == null ? new Pair[0] : new Pair[] { p("deptId", deptId.intValue()) };
	}

	@Override
	public void genMetaData() {
		setTypeAndAction("/addressModule/deptNav", REST_GET);
	}

}
