/*
 * Asks the BOS server for an enterprise's information with a key-value GET carrying the customer
 * number, app id, user name and client version.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

/**
 * description: 企业信息请求报文（BOS）
 */
public class EnterpriseInfoRequest extends Request {
    /**
     * Named cust3gNum here but cust3gNo in DeviceRegisterRequest and in the search response. Each
     * is sent under its own name, so renaming one changes the parameter the server receives.
     */
    private String cust3gNum;
    private String appId;
    private String userName;
    private String clientVersion;

    public String getCust3gNum() {
        return cust3gNum;
    }

    public void setCust3gNum(String cust3gNum) {
        this.cust3gNum = cust3gNum;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    @Override
    public Pair[] getParams() {
        // Every pair is listed even when its value is null.
        return new Pair[] { p("cust3gNum", cust3gNum), p("appId", appId),
                p("userName", userName), p("clientVersion", clientVersion) };
    }

    @Override
    public void genMetaData() {
        mode = MODE_KEY_VALUE;
        setTypeAndAction("/enterprise/info", REST_GET);
    }
}
