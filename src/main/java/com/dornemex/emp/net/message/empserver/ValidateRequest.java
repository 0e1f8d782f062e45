/*
 * Builds the single sign-on validation request to EMPServer; it carries the same identity and
 * device fields as the login request, but sends a token and its type where login sends a password.
 */
package com.dornemex.emp.net.message.empserver;

import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

/**
 * 单点登录：由EMPServer校验第三方token(或保存的accessToken)，返回与登录相同的消息
 */
public class ValidateRequest extends Request {

	private String cust3gNo;
	private String userName;
	private String token;
	private String tokenType;
	private String authToken;
	private String deviceId;
	private String deviceToken;

	@Override
	public void genMetaData() {
		// Uses message type 0 like the login request; only the action differs.
		setTypeAndAction(0, "/validate.action");
	}

	@Override
	public Pair[] getParams() {
		// Pairs are added in field order; token and tokenType sit where login puts password.
		return Pair.p("cust3gNo", cust3gNo)
			.p("userName", userName)
			.p("token", token)
			.p("tokenType", tokenType)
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

	public void setToken(String token) {
		this.token = token;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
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
