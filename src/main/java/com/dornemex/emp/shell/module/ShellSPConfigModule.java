/*
 * Persists the shell's settings in one private SharedPreferences file. initContext stores the
 * context and load opens the file; every other method uses that handle, so both must run first.
 * Per-customer values are flattened to keys of the form namespace.key, and a separate lastCust3gNo
 * key points at the customer whose record getLatestCustSP returns.
 */
package com.dornemex.emp.shell.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravevex.utils.StringUtils;

/**
 * 应用壳的持久化配置(SharedPreferences)。键可带命名空间(通常为客户号)，保存为"命名空间.键"。
 * 每个客户的登录记录(CustSP)保存在以其客户号为命名空间的键下。
 */
public final class ShellSPConfigModule {
	private static ShellSPConfigModule instance = new ShellSPConfigModule();
	private ShellSPConfigModule() {}

	private static final String SP_NAME = "emp_shell_config";
	private static final String KEY_LAST_CUST3GNO = "lastCust3gNo";

	private Context context;
	/**
	 * Null until load runs.
	 */
	private SharedPreferences sp;

	/**
	 * 客户登录记录
	 */
	public static class CustSP {
		public String cust3gNo;
		public String customerName;
		public String userName;
		public String password;
		public String serverUrl;
		public int security;
		public boolean ssoMode;
	}

	public static ShellSPConfigModule getInstance() {
		return instance;
	}

	public ShellSPConfigModule initContext(Context androidCtx) {
		context = androidCtx;
		return this;
	}

	/**
	 * 打开配置存储，须在读写之前调用
	 */
	public void load() {
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	private static String key(String ns, String key) {
		// Example: key("C001", "password") gives "C001.password"; a null namespace gives
		// "null.password".
		return ns + "." + key;
	}

	/**
	 * 没有值时返回空串
	 */
	public String fetchString(String key) {
		return sp.getString(key, "");
	}

	public String fetchString(String ns, String key) {
		return fetchString(key(ns, key));
	}

	public void putString(String key, String v) {
		// commit writes synchronously, so a read straight after sees the value.
		sp.edit().putString(key, v).commit();
	}

	public void putString(String ns, String key, String v) {
		putString(key(ns, key), v);
	}

	/**
	 * 没有值时返回false
	 */
	public boolean fetchBoolean(String ns, String key) {
		return sp.getBoolean(key(ns, key), false);
	}

	public void putBoolean(String ns, String key, boolean v) {
		sp.edit().putBoolean(key(ns, key), v).commit();
	}

	/**
	 * 最近一次登录成功的客户号，没有时为null
	 */
	public String getLastCust3gNo() {
		return sp.getString(KEY_LAST_CUST3GNO, null);
	}

	/**
	 * 该客户的登录记录，没有时为null
	 */
	public CustSP getCustSP(String cust3gNo) {
		// The cust3gNo key marks a saved record, because putCustSP always writes it; without it
		// the record counts as absent even if other keys in that namespace, such as autoLogin,
		// exist.
		if (StringUtils.isBlank(cust3gNo) || !sp.contains(key(cust3gNo, "cust3gNo"))) {
			return null;
		}
		CustSP custSP = new CustSP();
		custSP.cust3gNo = fetchString(cust3gNo, "cust3gNo");
		custSP.customerName = fetchString(cust3gNo, "customerName");
		custSP.userName = fetchString(cust3gNo, "userName");
		custSP.password = fetchString(cust3gNo, "password");
		custSP.serverUrl = fetchString(cust3gNo, "serverUrl");
		// security is the only int field; a missing value reads as 0.
		custSP.security = sp.getInt(key(cust3gNo, "security"), 0);
		custSP.ssoMode = fetchBoolean(cust3gNo, "ssoMode");
		return custSP;
	}

	/**
	 * 最近一次登录的客户记录，首次启动时为null
	 */
	public CustSP getLatestCustSP() {
		return getCustSP(getLastCust3gNo());
	}

	/**
	 * 保存客户登录记录，并记为最近登录的客户
	 */
	public void putCustSP(CustSP custSP) {
		String ns = custSP.cust3gNo;
		// All fields and the lastCust3gNo pointer go into one edit with one commit, so the record
		// and the pointer change together.
		sp.edit().putString(key(ns, "cust3gNo"), custSP.cust3gNo)
			.putString(key(ns, "customerName"), custSP.customerName)
			.putString(key(ns, "userName"), custSP.userName)
			.putString(key(ns, "password"), custSP.password)
			.putString(key(ns, "serverUrl"), custSP.serverUrl)
			.putInt(key(ns, "security"), custSP.security)
			.putBoolean(key(ns, "ssoMode"), custSP.ssoMode)
			.putString(KEY_LAST_CUST3GNO, ns)
			.commit();
	}

	/**
	 * autoLogin is stored beside the record but is not part of CustSP, so putCustSP leaves it
	 * untouched.
	 */
	public boolean isAutoLogin(String cust3gNo) {
		return fetchBoolean(cust3gNo, "autoLogin");
	}

	public void setAutoLogin(String cust3gNo, boolean autoLogin) {
		putBoolean(cust3gNo, "autoLogin", autoLogin);
	}

	/**
	 * 清除最近登录客户保存的密码(注销、被踢下线)
	 */
	public void clearCurSPPassword() {
		String cust3gNo = getLastCust3gNo();
		if (cust3gNo != null) {
			// Writes an empty string, the same value fetchString gives for a missing key; the rest
			// of the record stays.
			putString(cust3gNo, "password", "");
		}
	}

	/**
	 * 清除全部保存的配置(远程擦除)
	 */
	public void removeCurrentSP() {
		// Clears every key, including lastCust3gNo and the autoLogin flags, so getLatestCustSP
		// returns null afterwards.
		sp.edit().clear().commit();
	}

}
