/*
 * Asks M-cloud for the instruction pending for this device, identified by customer number, device
 * id and user name.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

/**
 * 查询M云下发给本设备的指令
 */
public class InstructionsRequest extends Request {

	private String cust3gNo;
	private String deviceId;
	private String userName;

	@Override
	public void genMetaData() {
		// Type 2 like the other M-cloud messages; the action has no leading slash.
		setTypeAndAction(2, "instructions.action");
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("cust3gNo", cust3gNo)
			.p("deviceId", deviceId)
			.p("userName", userName).get();
	}

	public void setCust3gNo(String cust3gNo) {
		this.cust3gNo = cust3gNo;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
