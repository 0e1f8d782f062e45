/*
 * Turns a JSON web response into status fields and then hands the parsed object to a subclass to
 * decode the body. deResponse reads the raw entity bytes from an Apache HttpResponse. decode reads
 * them as UTF-8 text, and decodeHeader fills success, error and errorCode from either an
 * "rspHeader" object or the top-level success/error/errorCode keys. decodeBody runs only when isOk
 * holds. Malformed JSON sets exception instead of throwing, so isOk fails and onDecode throws a
 * MessageException carrying error. httpStatusCode is set from outside and backs the 404 and 401
 * checks.
 */
package com.dornemex.ecp.android.net;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * web相应消息Response，响应消息包含有： 1. Header部分 2. Body部分
 * 
 */
public abstract class Response {

	final public static int ERROR_SUCCESS = 0;
	/**
	 * 功能即用户无权限，需要提示信息。
	 */
	final public static int ERROR_USER_HAS_NO_POPEDOM = 1;
	/**
	 * session超时，需要重新登录。
	 */
	final public static int ERROR_SESSION_TIME_OUT = 2;

	/**
	 * 设备没有注册
	 */
	final public static int ERROR_DEVICE_NOT_REGISTER = 20;

	/**
	 * Uses the runtime subclass's simple name, so log lines name the concrete response type.
	 */
	final protected String TAG = this.getClass().getSimpleName();
	protected boolean success;
	protected String error = "";
	protected int errorCode;
	// 是否抛出异常
	protected boolean exception;
	protected String exceptionMsg;
	// http的响应状态码
	protected int httpStatusCode;

	
	/**
	 * 是否为http404
	 * @return
	 */
	public boolean isServerEndPointMissing(){
		return httpStatusCode == HttpStatus.SC_NOT_FOUND;
	}

	/**
	 * 是否session　out
	 * @return
	 */
	public boolean isSessionOut(){
		return httpStatusCode == HttpStatus.SC_UNAUTHORIZED;
	}
	/**
	 * 判断请求是否成功。
	 * 
	 * @return true 成功；否则false
	 */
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

	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	public void setHttpStatusCode(int httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}

	public byte[] deResponse(HttpResponse httpResponse) throws Exception {
		return onDeResponse(httpResponse);
	}

	/**
	 * Subclasses may override this to read the body another way; the default reads the whole
	 * entity into memory.
	 */
	protected byte[] onDeResponse(HttpResponse httpResponse) throws Exception {
		return EntityUtils.toByteArray(httpResponse.getEntity());
	}

	/**
	 * 解码响应消息
	 * 
	 * @param content
	 */
	public void decode(byte[] content) throws Exception {
		onDecode(content);
	}

	/**
	 * The header must be decoded before isOk is checked, because both success and exception are
	 * set there; decodeBody runs only for a well-formed, successful message.
	 */
	protected void onDecode(byte[] content) throws Exception {

		JSONObject msgJSON = decodeHeader(content);
		if (!isOk()) {
			throw new MessageException("消息错误：" + error);
		}
		decodeBody(msgJSON);

	}

	/**
	 * 解码rspHeader消息
	 * 
	 * @param content
	 * @return
	 * @throws Exception
	 */
	public JSONObject decodeHeader(byte[] content) throws Exception {

		// The bytes are always read as UTF-8, whatever charset the response declares.
		String msg = new String(content, "UTF-8");
		Log.i(TAG, "返回消息(" + this.getClass().getSimpleName() + "):" + msg);
		JSONObject msgJSON;
		try {
			msgJSON = new JSONObject(msg);
			if (msgJSON.has("rspHeader")) {
				JSONObject rspHeader = msgJSON.getJSONObject("rspHeader");
				// 通用解析
				success = rspHeader.getInt("status") == 1;
				error = rspHeader.getString("msg");
				errorCode = rspHeader.getInt("code");
			} else {
				// 兼容
				success = msgJSON.getBoolean("success");
				error = msgJSON.getString("error");
				errorCode = msgJSON.getInt("errorCode");
				if (!success && error == null) {
					error = "服务器返回未知错误！";
				}
			}

		} catch (JSONException e) {
			exception = true;
			error = "返回数据格式不对，请联系管理员";
			msgJSON = new JSONObject();
		}
		return msgJSON;
	}

	protected abstract void decodeBody(JSONObject msgJSON) throws Exception;

	/**
	 * Both conditions must hold: a body with success true that still failed to parse (exception
	 * true) is not ok.
	 */
	public boolean isOk() {
		return (!exception) && success;
	}

	/**
	 * 将异常抛出。
	 * 
	 * @param msg
	 */
	public void raiseException(String msg) {
		// Marks the response as failed for isOk without throwing; the message goes to
		// exceptionMsg, not to error.
		exception = true;
		this.exceptionMsg = msg;
	}

}
