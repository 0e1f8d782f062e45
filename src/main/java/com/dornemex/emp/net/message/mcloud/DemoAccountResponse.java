/*
 * Reads the trial account's customer number, customer name, user name and password from the data
 * object; the login screen copies them into its form and logs in.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.emp.net.Response;

import org.json.JSONObject;

public class DemoAccountResponse extends Response {

	private String cust3gNo;
	private String customerName;
	private String userName;
	private String password;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		// The data object itself must exist, since getJSONObject throws when it is missing.
		JSONObject data = bodyJSON.getJSONObject("data");
		cust3gNo = getString(data, "cust3gNo");
		customerName = getString(data, "customerName");
		userName = getString(data, "userName");
		password = getString(data, "password");
	}

	public String getCust3gNo() {
		return cust3gNo;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

}
