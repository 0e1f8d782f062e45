/*
 * Base for outgoing messages: a subclass fixes its path, HTTP action and body mode in genMetaData
 * and supplies its parameters, and HttpRESTHelper reads these to build the call.
 */
package com.dornemex.ecp.android.net;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 请求消息定义
 */
public abstract class Request {

	protected final String TAG = this.getClass().getSimpleName();
	protected String actionPath;
	protected int actionType;
	protected int serverType;
	/**
	 * Defaults to key-value; this initializer runs before the constructor body, so a setMode call
	 * made in genMetaData is kept.
	 */
	protected int mode = MODE_KEY_VALUE;
	public static final int MODE_KEY_VALUE = 0x1;
	public static final int MODE_PURE_JSON = 0x2;
	public static final int TYPE_APP = 0;
	public static final int TYPE_CLOUD = 0x2;
	public static final int REST_GET = 0;
	public static final int REST_POST = 1;
	public static final int REST_PUT = 2;
	public static final int REST_DELETE = 3;

	public Request() {
		// genMetaData runs inside this constructor, before any subclass field initializers, so
		// subclass fields with initializers still hold default values while it runs, and values it
		// assigns to them are overwritten afterwards.
		genMetaData();
	}

	public abstract Pair[] getParams();

	public abstract void genMetaData();

	/**
	 * Returns null by default; in pure-JSON mode doPost sends this object's string as the body.
	 */
	public JSONObject getPureJSON() throws Exception {
		return null;
	}

	protected void setTypeAndAction(String actionPath, int actionType) {
		this.actionPath = actionPath;
		this.actionType = actionType;
	}


	public boolean isPureJSONRequestMode() {
		return mode == MODE_PURE_JSON;
	}

	protected void setMode(int mode) {
		this.mode = mode;
	}

	public int getServerType() {
		return serverType;
	}

	public void setServerType(int serverType) {
		this.serverType = serverType;
	}

	public String getActionPath() {
		return actionPath;
	}

	public void setActionPath(String actionPath) {
		this.actionPath = actionPath;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public static Pair p(String name, String value) {
		return new Pair(name, value);
	}

	/**
	 * Converts the int to text, so p("page", 2) gives the pair page=2.
	 */
	public static Pair p(String name, int value) {
		return new Pair(name, String.valueOf(value));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Request [");
		sb.append("actionPath=");
		sb.append(actionPath);
		sb.append(", actionType=");
		sb.append(actionType);
		try {
			sb.append(", params:");
			// Key-value mode prints the params list and any other mode prints the JSON text;
			// exceptions from the getters are caught, so toString still returns a string.
			if(getPureJSON() != null || getParams() != null){
				sb.append(mode == MODE_KEY_VALUE ? Arrays.asList(getParams()) : getPureJSON()
						.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sb.append("]");
		return sb.toString();
	}
}
