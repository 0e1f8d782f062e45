/*
 * Keeps the app's login and user settings in static fields and mirrors most of them to the private
 * SharedPreferences file named by Constants.OA_USER_CONFIG. loadConfig must run first: it stores
 * the Context that every persisting setter reuses through prepare(), and it fills each field from
 * disk, decrypting the stored password. Each persisting setter updates its static field and then
 * commits the same key, so memory and disk stay in step. welcome and displayName are the
 * exceptions and live only in memory. The password is plain text in memory and is written
 * DES-encrypted and hex-encoded with Constants.DES_KEY.
 */
package com.dornemex.ecp.android.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.ecp.android.utils.StringUtils;
import com.dornemex.ecp.android.utils.security.Cryptos;

public class Config {
	private static boolean remember;
	private static boolean autologin;
	
	private static String serverUrl;
	private static String customerName;
	private static String password;
	private static String userName;
	private static String cust3gNum;
	private static boolean manualShown;
	private static boolean security;
	
	/**
	 * Set by loadConfig and read by prepare(). Until loadConfig has run it is null, and any
	 * persisting setter then throws NullPointerException.
	 */
	private static Context context;
	private static String userId;
	
	private static String welcome;//欢迎语
	private static String displayName;
	private static String token;
	/**
	 * Starts at 8 so the getter has a value before loadConfig runs. loadConfig uses the same 8 as
	 * its default when the key is absent.
	 */
	private static Integer attachMax=8;//最大上传附件数目
	private static String baidu_api_key;
	
	public static void loadConfig(Context context){
		Config.context = context;
		SharedPreferences sp = context.getSharedPreferences(Constants.OA_USER_CONFIG, Context.MODE_PRIVATE);
		manualShown = sp.getBoolean("manualShown", false);
		security = sp.getBoolean("security", false);
		cust3gNum = sp.getString("cust3gNum", "");
		customerName = sp.getString("customerName", "");
		serverUrl = sp.getString("serverUrl", "");
		userName = sp.getString("userName", "");
		password = sp.getString("password", "");
		// The stored value is ciphertext. decryptPassword turns it back into plain text, or into
		// "" when it is empty or cannot be decrypted, so a corrupt entry reads as no saved
		// password instead of throwing.
		password = decryptPassword(password);
		remember = sp.getBoolean("remember", false);
		autologin = sp.getBoolean("autologin", false);
		token = sp.getString("token", "");
		// userid and baidu_api_key default to null rather than "", so a value that was never saved
		// stays distinguishable from an empty one.
		userId = sp.getString("userid", null);
		attachMax = sp.getInt("attachMax", 8);
		baidu_api_key = sp.getString("baidu_api_key", null);
	}
	
	/**
	 * Opens a new editor on the same preferences file on every call, and the caller commits it.
	 * This needs context to have been set by loadConfig.
	 */
	private static SharedPreferences.Editor prepare(){
		return context.getSharedPreferences(Constants.OA_USER_CONFIG, Context.MODE_PRIVATE).edit();
	}

	public static String getServerUrl() {
		return serverUrl;
	}

	public static void setServerUrl(String serverUrl1) {
		// The value is normalised before both the in-memory copy and the stored copy are written,
		// so the two always hold the same trimmed value.
		String url = loginURLParse(serverUrl1);
		serverUrl = url;
		// commit writes synchronously on the calling thread, and its boolean result is not checked
		// here or in the other setters.
		prepare().putString("serverUrl", url).commit();
	}

	public static boolean isSecurity() {
		return security;
	}

	public static void setSecurity(boolean secure) {
		security = secure;
		prepare().putBoolean("security", secure).commit();
	}
	
	public static String getCustomerName() {
		return customerName;
	}

	public static void setCustomerName(String customerName1) {
		customerName = customerName1;
		prepare().putString("customerName", customerName).commit();
	}

	public static String getPassword() {
		return password;
	}

	public static void setPassword(String passwordStr) {
		password = passwordStr;
		// Only the stored copy is encrypted. The field keeps the plain text that getPassword
		// returns.
		prepare().putString("password", encryptPassword(password)).commit();
	}

	public static boolean isManualShown() {
		return manualShown;
	}

	public static void setManualShown(boolean manualShownTemp) {
		manualShown = manualShownTemp;
		prepare().putBoolean("manualShown", manualShownTemp).commit();
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		Config.userName = userName;
		prepare().putString("userName", userName).commit();
	}

	public static String getUserId() {
		return userId;
	}

	public static void setUserId(String userId) {
		Config.userId = userId;
		prepare().putString("userid", userId).commit();
	}

	public static boolean isRemember() {
		return remember;
	}

	public static void setRemember(boolean remember) {
		Config.remember = remember;
		prepare().putBoolean("remember", remember).commit();
	}

	public static boolean isAutologin() {
		return autologin;
	}

	public static void setAutologin(boolean autologin) {
		Config.autologin = autologin;
		prepare().putBoolean("autologin", autologin).commit();
	}
	
	public static String getCust3gNum() {
		return cust3gNum;
	}

	public static void setCust3gNum(String cust3gNum){
		Config.cust3gNum = cust3gNum;
		prepare().putString("cust3gNum", cust3gNum).commit();
	}
	
	public static String encryptPassword(String password){
		return !StringUtils.hasLength(password) ? "" : Cryptos.desEncryptToHex(password, Constants.DES_KEY);
	}
	
	/**
	 * Any exception from decryption is swallowed and reported as "", the same result as empty
	 * input.
	 */
	public static String decryptPassword(String encryptedPassword){
		try {
			return !StringUtils.hasLength(encryptedPassword) ? "" : Cryptos.desDecryptFromHex(encryptedPassword, Constants.DES_KEY);
		} catch (Exception e) {}
		return "";
	}
	
	/**
	 * @return the welcome
	 */
	public static String getWelcome() {
		return welcome;
	}

	/**
	 * @param welcome1 the welcome to set
	 */
	public static void setWelcome(String welcome1) {
		// Memory only: nothing is written to preferences and loadConfig does not read it back, so
		// the value is lost when the process restarts.
		welcome = welcome1;
	}

	/**
	 * @return the displayName
	 */
	public static String getDisplayName() {
		return displayName;
	}

	/**
	 * @param displayName1 the displayName to set
	 */
	public static void setDisplayName(String displayName1) {
		// Memory only, like welcome, so it must be set again after every restart.
		displayName = displayName1;
		
	}

	/**
	 * @return the token
	 */
	public static String getToken() {
		return token;
	}

	/**
	 * @param token the token to set
	 */
	public static void setToken(String token) {
		Config.token = token;
		prepare().putString("token", token).commit();
	}

	/**
	 * @return the attachMax
	 */
	public static Integer getAttachMax() {
		return attachMax;
	}

	/**
	 * @param attachMax the attachMax to set
	 */
	public static void setAttachMax(Integer attachMax) {
		Config.attachMax = attachMax;
		// putInt takes an int, so a null attachMax fails here with NullPointerException during
		// unboxing, after the field has already been changed.
		prepare().putInt("attachMax", attachMax).commit();
	}
	
	public static String getBaidu_api_key() {
		return baidu_api_key;
	}

	public static void setBaidu_api_key(String baidu_api_key) {
		Config.baidu_api_key = baidu_api_key;
		prepare().putString("baidu_api_key", baidu_api_key).commit();
	}

	/**
	 * Drops a single trailing slash: "server/app/" becomes "server/app", while "a//" becomes "a/"
	 * because only the last character is checked. Empty input returns "", and null input throws on
	 * length().
	 */
	public static String loginURLParse(String loginURL) {
		int length = loginURL.length();
		if (length < 1) {
			return "";
		}
		if (loginURL.charAt(length - 1) == '/') {
			return loginURL.substring(0, length - 1);
		}
		return loginURL;
	}
}
