/*
 * Accepts the device registration response and reads nothing from its body.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Response;

import org.json.JSONObject;

/**
 * description: 设备注册响应报文
 */
public class DeviceRegisterResponse extends Response {
    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        // 此处不需要实现
    }
}
