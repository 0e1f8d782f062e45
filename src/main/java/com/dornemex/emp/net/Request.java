/*
 * Base class for request messages. Subclasses set the type and action path from genMetaData and
 * supply parameters through getParams in key-value mode, or override getPureJSON and switch the
 * mode to send a JSON body.
 */
package com.dornemex.emp.net;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 请求消息定义。type：-1模拟消息，0/1发往EMPServer，2发往M云
 */
public abstract class Request {

    public static final int MODE_KEY_VALUE = 1;
    public static final int MODE_PURE_JSON = 2;

    private int type;
    private String actionPath;
    /**
     * Defaults to key-value mode. For a JSON body a subclass must call setMode(MODE_PURE_JSON) and
     * override getPureJSON, which returns null otherwise.
     */
    private int mode = MODE_KEY_VALUE;
    private boolean serverEndPointMandatory = true;

    /**
     * genMetaData在子类字段初始化之前执行，子类实现不能依赖自己的实例字段
     */
    public Request() {
        // Example: a subclass instance field declared as String url = "/x" is still null during
        // this call, so passing it to setTypeAndAction would store null. Static final constants
        // already hold their values here.
        genMetaData();
    }

    /**
     * 根据元数据设置请求类型和http动作路径
     */
    public abstract void genMetaData();

    /**
     * 键值对模式下的请求参数
     */
    public abstract Pair[] getParams();

    public int getType() {
        return type;
    }

    public String getActionPath() {
        return actionPath;
    }

    public JSONObject getPureJSON() throws Exception {
        return null;
    }

    public boolean isPureJSONRequestMode() {
        return mode == MODE_PURE_JSON;
    }

    public boolean isServerEndPointMandatory() {
        return serverEndPointMandatory;
    }

    protected void setActionPath(String actionPath) {
        this.actionPath = actionPath;
    }

    protected void setMode(int mode) {
        this.mode = mode;
    }

    protected void setServerEndPointMandatory(boolean isMandatory) {
        this.serverEndPointMandatory = isMandatory;
    }

    protected void setTypeAndAction(int type, String action) {
        this.type = type;
        this.actionPath = action;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("type:").append(type).append(" actionPath:").append(actionPath);
        try {
            // Chooses params or JSON according to the mode. If either throws, the stack trace is
            // printed and the string ends after the action path.
            sb.append(mode == MODE_KEY_VALUE ? " params:" + Arrays.asList(getParams()) : " json:" + getPureJSON());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
