/*
 * Base class for replies: it stores the message type copied from the request, the success flag,
 * error text and error code read from the JSON header, and a client-side exception state set by
 * raiseException. decode refuses to parse once that exception state is set, then reads the UTF-8
 * JSON header and passes the object to the subclass's decodeBody only when a non-null data field
 * exists. The static getters read optional JSON fields, returning null, 0 or false when a key is
 * absent or null.
 */
package com.dornemex.emp.net;

import android.util.Log;

import org.apache.http.HttpStatus;

import org.json.JSONObject;

public abstract class Response implements Message {

    public static final int CODE_SUCCESS = 0;

    public static final int CODE_ERROR = 1;
    public static final int CODE_CLIENT_ERROR = -1;

    /**
     * Uses the runtime subclass name, so each subclass logs under its own tag.
     */
    protected final String TAG = getClass().getSimpleName();

    private int type;

    protected boolean success; // 判断返回结果是否成功.true表示没错。
    protected String error = "";// 错误提示信息
    protected int errorCode;// 错误代码

    protected boolean exception;// 是否是异常提示
    protected int exceptionStatusCode;
    protected String exceptionMsg;// 异常信息

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 是否是模拟消息
     * 
     * @return
     */
    public boolean isFakeMessage() {
        return getType() == -1;
    }

    /**
     * 是否是EMPServer的消息类型
     * 
     * @return
     */
    public boolean isEMPServerMessage() {
        // Types 0 and 1 are EMP server messages; type 2 is routed to the cloud server by
        // HttpRemoter.doRemote.
        return getType() == 0 || getType() == 1;
    }

    /**
     * 指定服务地址无效，静默处理。
     * 
     * @return
     */
    public boolean isServerEndPointMissing() {
        // A 404 recorded as the exception status marks a missing endpoint, which doHttpRemote
        // silences for optional endpoints.
        return exceptionStatusCode == HttpStatus.SC_NOT_FOUND;
    }

    public OpResult validate() {
        return OpResult.OK;
    }

    public int getExceptionStatusCode() {
        return exceptionStatusCode;
    }

    public void setExceptionStatusCode(int exceptionStatusCode) {
        this.exceptionStatusCode = exceptionStatusCode;
    }

    /**
     * Throws MessageException carrying the current error text once raiseException or setException
     * has flagged the reply.
     */
    public void decode(byte[] msgBytes) throws Exception {
        if (isException()) {
            throw new MessageException("消息错误：" + error);
        }
        // 成功之后 看是否有data数据
        JSONObject json = decodeHeader(msgBytes);
        if (!json.isNull("data")) {
            decodeBody(json);
        }
        // 清空msgBytes
        msgBytes = null;
    }

    protected abstract void decodeBody(JSONObject json) throws Exception;

    /**
     * 解析消息头，返回整个JSON对象。
     * 
     * @param msgBytes
     * @throws Exception
     */
    public JSONObject decodeHeader(byte[] msgBytes) throws Exception {
        // The bytes are decoded as UTF-8 and the whole body is logged.
        String msgString = new String(msgBytes, "UTF-8");
        Log.i(HttpRemoter.TAG, "返回消息(" + getClass().getSimpleName() + "):" + msgString);
        JSONObject json = new JSONObject(msgString);

        // getBoolean, getString and getInt throw if the key is absent, so every reply must carry
        // success, error and errorCode.
        success = json.getBoolean("success");
        error = json.getString("error");
        errorCode = json.getInt("errorCode");

        if ((!success) && (error == null || json.isNull("error"))) { // a JSON null reads as the text "null"
            // Example: {"success":false,"error":null,...} leaves this fallback text instead of
            // "null".
            error = "服务器返回未知错误！";
        }

        return json;
    }

    public boolean isSessionTimeout() {
        // Example: success false with errorCode 2 gives true; the same code on a successful reply
        // gives false.
        if ((!isOk()) && (errorCode == 2)) {
            return true;
        }
        return false;
    }

    /**
     * A reply is OK only when it carries no client-side exception and the server reported success.
     */
    public boolean isOk() {
        return !exception && success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isException() {
        return exception;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }

    public void raiseException(String msg) {
        // CODE_CLIENT_ERROR makes NetInterface's common error handling alert this message, falling
        // back to a generic text when it is blank.
        this.errorCode = CODE_CLIENT_ERROR;
        this.error = msg;
        this.exception = true;
        this.exceptionMsg = msg;
    }

    public static String getString(JSONObject o, String key) throws Exception {
        // Example: for {"n":null} or a missing n, these getters give null, 0, 0, 0.0 and false.
        return (o.has(key) && !o.isNull(key)) ? o.getString(key) : null;
    }

    public static long getLong(JSONObject o, String key) throws Exception {
        return (o.has(key) && !o.isNull(key)) ? o.getLong(key) : 0;
    }

    public static int getInt(JSONObject o, String key) throws Exception {
        return (o.has(key) && !o.isNull(key)) ? o.getInt(key) : 0;
    }

    public static double getDouble(JSONObject o, String key) throws Exception {
        return (o.has(key) && !o.isNull(key)) ? o.getDouble(key) : 0;
    }

    public static boolean getBoolean(JSONObject o, String key) throws Exception {
        return (o.has(key) && !o.isNull(key)) ? o.getBoolean(key) : false;
    }

}
