/*
 * Base class for feedback requests. The constructor calls genMetaData so each subclass sets its
 * action path at creation, and the fields hold the action path, send mode and end-point flag that
 * the remoter reads back. The static p helpers turn boolean, int and String values into Pair
 * objects, for example p("n", 3) holds "3".
 */
package com.dornemex.emp.feedback.net;

import com.dornemex.emp.net.Pair;

import java.util.Arrays;

import org.json.JSONObject;

public abstract class Request extends com.dornemex.emp.net.Request {

	public static final int MODE_KEY_VALUE = 1;
	public static final int MODE_PURE_JSON = 2;

	public static Pair p(String name, boolean value) {
		return p(name, String.valueOf(value));
	}

	public static Pair p(String name, int value) {
		return p(name, String.valueOf(value));
	}

	public static Pair p(String name, String value) {
		return new Pair(name, value);
	}

	protected String actionPath;

	protected final String TAG = getClass().getSimpleName();

	/**
	 * 用Action表示请求的功能类型。
	 */
	protected int type;

	/**
	 * 请求模式：键值对或纯JSON
	 * 
	 */
	protected int mode = MODE_KEY_VALUE;

	/**
	 * 请求是否使用全路径，即是否包括服务器节点部分
	 */
	protected boolean serverEndPointMandatory = true;

	/**
	 * genMetaData runs before subclass field initializers, so overrides must not read subclass
	 * fields.
	 */
	public Request() {
		genMetaData();
	}

	/**
	 * 根据元数据设置具体的请求类型http动作路径
	 */
	@Override
	public abstract void genMetaData();

	/**
	 * 获取该请求的所有参数键值对，非json格式消息，用来实现消息的网络编码
	 */
	@Override
	public abstract Pair[] getParams();

	/*
	 * @see
	 * com.dornemex.emp.net.Request#getActionPath()
	 */
	@Override
	public String getActionPath() {
		return actionPath;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		// Subclasses that switch mode to MODE_PURE_JSON must override this, because
		// FeedbackHttpRemoter writes fields into the returned object.
		return null;
	}

	@Override
	public boolean isPureJSONRequestMode() {
		return mode == MODE_PURE_JSON;
	}

	/*
	 * @see
	 * com.dornemex.emp.net.Request#isServerEndPointMandatory()
	 */
	@Override
	public boolean isServerEndPointMandatory() {
		return serverEndPointMandatory;
	}

	/*
	 * @see
	 * com.dornemex.emp.net.Request#setActionPath(java.lang.String)
	 */
	@Override
	protected void setActionPath(String actionPath) {
		this.actionPath = actionPath;
	}

	@Override
	protected void setMode(int mode) {
		this.mode = mode;
	}

	/*
	 * @see
	 * com.dornemex.emp.net.Request#setServerEndPointMandatory(boolean)
	 */
	@Override
	protected void setServerEndPointMandatory(boolean isMandatory) {
		serverEndPointMandatory = isMandatory;
	}

	@Override
	protected void setTypeAndAction(int type, String action) {
		// The type argument is ignored and mode stays unchanged, so passing MODE_PURE_JSON here
		// does not select JSON mode; only setMode does.
		this.actionPath = action;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("type: Emp Feedback");
		sb.append(" actionPath");
		sb.append(":" + actionPath);
		try {
			// If getParams or getPureJSON throws, including a NullPointerException from a null
			// JSON object, the stack trace is printed and the text ends after the action path.
			sb.append(mode == MODE_KEY_VALUE ? " params:"
					+ Arrays.asList(getParams()) : getPureJSON().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

}
