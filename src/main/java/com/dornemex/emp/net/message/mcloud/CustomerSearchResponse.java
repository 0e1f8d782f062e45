/*
 * Turns the data array of a customer search reply into a list of Customer entries, which the login
 * screen hands straight to an ArrayAdapter.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.emp.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerSearchResponse extends Response {

	public static class Customer {
		public String cust3gNo;
		public String customerName;

		/**
		 * 列表中显示企业名
		 */
		@Override
		public String toString() {
			return customerName;
		}
	}

	/**
	 * Starts empty and is only appended to, so a reply with an empty array yields an empty list,
	 * never null.
	 */
	private List<Customer> customers = new ArrayList<Customer>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONArray data = bodyJSON.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			// Each array element must be an object; getJSONObject throws otherwise and decoding
			// stops.
			JSONObject item = data.getJSONObject(i);
			Customer customer = new Customer();
			customer.cust3gNo = getString(item, "cust3gNo");
			customer.customerName = getString(item, "customerName");
			customers.add(customer);
		}
	}

	public List<Customer> getCustomers() {
		return customers;
	}

}
