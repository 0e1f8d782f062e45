/*
 * Carries the customer number, user name and device id for the survey check call. genMetaData sets
 * the checkSurvey action path, and getParams hands back the three values as name/value pairs.
 */
package com.dornemex.emp.feedback.net;

import com.dornemex.emp.net.Pair;

/**
 * 满意度调查
 *
 */
public class CheckSurveyRequest extends com.dornemex.emp.net.Request {
	
	private String cust3gNo;
	private String userName;
	private String deviceId;
	private final String URL = "checkSurvey.action";

	@Override
	public void genMetaData() {
		setTypeAndAction(Request.MODE_PURE_JSON, URL);
	}

	@Override
	public Pair[] getParams() {
		// Fields never set go out as null values, and FeedbackHttpRemoter.doRequest drops
		// null-valued pairs in key-value mode.
		return Pair.p("cust3gNo", cust3gNo)
			.p("userName", userName)
			.p("deviceId", deviceId).get();
	}

	public String getCust3gNo() {
		return cust3gNo;
	}

	public void setCust3gNo(String cust3gNo) {
		this.cust3gNo = cust3gNo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

}
