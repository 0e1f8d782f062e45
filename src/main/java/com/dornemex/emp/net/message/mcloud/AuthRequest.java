/*
 * Builds the M-cloud authentication request from the customer number, user name, device id and
 * device token, sent as message type 2.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

/**
 * M云鉴权：客户号、用户名、设备及推送标识
 */
public class AuthRequest extends Request {

	private String cust3gNo;
	private String userName;
	private String deviceId;
	private String deviceToken;

	@Override
	public void genMetaData() {
		// Type 2 marks M-cloud messages; the action has no leading slash, unlike the EMPServer
		// ones.
		setTypeAndAction(2, "auth.action");
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("cust3gNo", cust3gNo)
			.p("userName", userName)
			.p("deviceId", deviceId)
			.p("deviceToken", deviceToken).get();
	}

	public void setCust3gNo(String cust3gNo) {
		this.cust3gNo = cust3gNo;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

}
