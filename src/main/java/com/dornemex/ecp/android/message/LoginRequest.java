/*
 * Logs in to the workflow server. Four setters fill the user name, password, app name and mobile
 * version, and getParams hands these on as key-value pairs for a GET on the login path.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

/**
 * 登录工作流服务器
 */
public class LoginRequest extends Request {
	/**
	 * There are no getters; these values leave the object only through getParams.
	 */
	private String username;
	private String password;
	private String appName;
	private String mobileVer;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setMobileVer(String mobileVer) {
		this.mobileVer = mobileVer;
	}

	@Override
	public Pair[] getParams() {
		return new Pair[] { p("username", username), p("password", password),
				p("appName", appName), p("mobileVer", mobileVer) };
	}

	@Override
	public void genMetaData() {
		mode = MODE_KEY_VALUE;
		setTypeAndAction("/loginModule", REST_GET);
	}

}
