/*
 * Holds enterprise details from a response whose body sits under data rather than rspBody: welcome
 * text, url, security flag, customer name and agreement value.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Response;

import org.json.JSONObject;

public class EnterpriseInfoResponse extends Response {
    private String welcome;
    private String url;
    private boolean security;
    private String customerName;
    private Integer agreement;

    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSecurity() {
        return security;
    }

    public void setSecurity(boolean security) {
        this.security = security;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Integer getAgreement() {
        return agreement;
    }

    public void setAgreement(Integer agreement) {
        this.agreement = agreement;
    }

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        // Every key is required. A missing key, or a security value that cannot be read as a
        // boolean, throws JSONException and leaves the later fields unset.
        JSONObject data = bodyJSON.getJSONObject("data");
        this.setWelcome(data.getString("welcome"));
        this.setUrl(data.getString("url"));
        this.setSecurity(data.getBoolean("security"));
        this.setCustomerName(data.getString("customerName"));
        // agreement stays null until decoding reaches this line.
        this.setAgreement(data.getInt("agreement"));
    }
}
