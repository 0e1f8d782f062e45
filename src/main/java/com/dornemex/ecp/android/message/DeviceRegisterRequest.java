/*
 * Registers this device with the BOS server by POSTing five key-value fields: customer number, app
 * client id, device id, user name and memo. The setters are the only access, so each field must be
 * set before getParams runs, or null is passed for it.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

/**
 * description: 设备注册请求报文（BOS）
 */
public class DeviceRegisterRequest extends Request {
    private String cust3gNo;
    private String appClientId;
    private String deviceId;
    private String userName;
    private String memo;

    public void setCust3gNo(String cust3gNo) {
        this.cust3gNo = cust3gNo;
    }

    public void setAppClientId(String appClientId) {
        this.appClientId = appClientId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    @Override
    public Pair[] getParams() {
        // All five names are always listed, even with null values, unlike DoneListRequest, which
        // drops a null key.
        return new Pair[] { p("cust3gNo", cust3gNo), p("appClientId", appClientId),
                p("deviceId", deviceId), p("userName", userName), p("memo", memo) };
    }

    @Override
    public void genMetaData() {
        mode = MODE_KEY_VALUE;
        setTypeAndAction("/device/register", REST_POST);
    }
}
