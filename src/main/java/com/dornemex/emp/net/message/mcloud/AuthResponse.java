/*
 * Decodes the "data" object of an mcloud authentication reply into a typed holder chosen by the
 * reply's error code. decodeBody fills only the one field that matches the code and leaves every
 * other holder null. Codes without a case, such as white-list, bind or mcloud-auth failures, carry
 * no decoded data. The nested classes reuse the names of the int constants, which Java allows
 * because type names and field names live in separate namespaces.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.emp.net.Response;

import org.json.JSONObject;

public class AuthResponse extends Response {

	// 状态为配置中，或不存在等异常状态
	public static final int ERROR_DEVICE_STATUS = 3;
	// 客户端版本信息比服务器小，需要处理版本升级的问题
	public static final int ERROR_VERSION_LIMIT = 2;
	// 用户不在白名单用户中
	public static final int ERROR_USER_WHITE_LIST = 4;
	// 许可证开关已打开，但用户没有合法授权
	public static final int ERROR_LICENCE = 5;
	// 用户没有绑定实例，请绑定
	public static final int ERROR_BIND = 6;
	// 用户没有签署服务条款
	public static final int ERROR_TOS = 7;
	// mcloud鉴权异常
	public static final int ERROR_MCLOUD_AUTH = 99;

	/**
	 * These are the two values expected in ERROR_LICENCE.licencePolicy.
	 */
	public static final int LICENCE_OPEN = 1;
	public static final int LICENCE_APPLY = 2;

	/**
	 * The case labels in decodeBody refer to int constants with these names, not to these nested
	 * classes.
	 */
	public static class CODE_SUCCESS { // 0
		public String welcome;
		public String url;
		public int security;
		public String customerName;
		public String authToken;
		public JSONObject params;
		public String appId;
		public String loginUser;
		public String instanceName;
		public boolean xtOpen;
	}

	public static class ERROR_VERSION_LIMIT {
		public String newVersion;
	}

	public static class ERROR_LICENCE {
		public String url;
		public String authTime;
		public String opToken;
		public String loginUser;
		public int licencePolicy;// 获取的是许可证管控开关的值；LICENCE_OPEN/LICENCE_APPLY
	}

	public static class ERROR_TOS {
		public int signed;
	}

	public CODE_SUCCESS code_success;

	public MCloudInstructionInfo error_device_status;
	public ERROR_LICENCE error_licence;
	public ERROR_TOS error_tos;
	public ERROR_VERSION_LIMIT error_version_limit;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		// If "data" is absent or JSON null, no holder is created, whatever the error code.
		if (!bodyJSON.isNull("data")) {
			JSONObject data = bodyJSON.getJSONObject("data");
			switch (this.getErrorCode()) {
			case CODE_SUCCESS:
				code_success = new CODE_SUCCESS();
				// Each getString or getInt throws JSONException when its key is missing, which
				// aborts the whole decode. xtOpen is the only optional field here and defaults to
				// false.
				code_success.welcome = data.getString("welcome");
				code_success.url = data.getString("url");
				code_success.security = data.getInt("security");
				code_success.customerName = data.getString("customerName");
				code_success.authToken = data.getString("authToken");
				code_success.params = data.getJSONObject("params");
				code_success.appId = data.getString("appId");
				code_success.loginUser = data.getString("loginUser");
				code_success.instanceName = data.getString("instanceName");
				code_success.xtOpen = data.optBoolean("xtOpen");
				break;
			case ERROR_VERSION_LIMIT:
				error_version_limit = new ERROR_VERSION_LIMIT();
				error_version_limit.newVersion = data.getString("newVersion");
				break;
			case ERROR_DEVICE_STATUS:
				// Parsing of this holder is left entirely to MCloudInstructionInfo.parse.
				error_device_status = new MCloudInstructionInfo().parse(data);
				break;
			case ERROR_LICENCE:
				error_licence = new ERROR_LICENCE();
				error_licence.url = data.getString("url");
				error_licence.loginUser = data.getString("loginUser");
				// authTime and opToken are optional and stay null when absent, whereas url,
				// loginUser and licencePolicy are required.
				if (data.has("authTime"))
					error_licence.authTime = data.getString("authTime");
				if (data.has("opToken"))
					error_licence.opToken = data.getString("opToken");
				error_licence.licencePolicy = data.getInt("licencePolicy");
				break;
			case ERROR_TOS:
				error_tos = new ERROR_TOS();
				error_tos.signed = data.getInt("signed");
				break;
			}
		}
	}

}
