/*
 * Builds the login request to EMPServer: callers fill the six fields through the setters, then the
 * request framework calls genMetaData for the type and action and getParams for the form pairs.
 */
package com.dornemex.emp.net.message.empserver;

import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

/**
 * 登录EMPServer。password在加密策略下为ShellUtils.encodeLoginInfo的结果
 */
public class LoginEMPServerRequest extends Request {

	private String cust3gNo;
	private String userName;
	private String password;
	private String authToken;
	private String deviceId;
	private String deviceToken;

	@Override
	public void genMetaData() {
		// Type 0 with a path starting with a slash; the M-cloud messages use type 2 and a bare
		// action name instead.
		setTypeAndAction(0, "/login.action");
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("cust3gNo", cust3gNo)
			.p("userName", userName)
			.p("password", password)
			.p("authToken", authToken)
			.p("deviceId", deviceId)
			.p("deviceToken", deviceToken).get();
	}

	public void setCust3gNo(String cust3gNo) {
		this.cust3gNo = cust3gNo;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

}
