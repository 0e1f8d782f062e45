/*
 * Holds, in one shared instance, the values the shell reads at run time: the device ID, settings
 * read from the app's manifest meta-data, a cached mcloud parameter JSON, a free-form local
 * key/value map and the last login copied from ShellSPConfigModule. initContext must run before
 * load, because loadAppMetaData reaches the package manager through the stored Context. load in
 * turn builds appDataDir from the AppClientID it reads. cacheMCloudParams keeps the JSON and
 * derives the encryption and auto-login flags from it. The fetchMcloudParam methods read single
 * values back and return null when they can't.
 */
package com.dornemex.emp.shell.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dravevex.utils.AndroidUtils;
import com.dornemex.emp.commons.Shell;
import com.dornemex.emp.net.HttpRemoter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采集一些上下文参数，供整个框架使用
 * 
 */
public final class ShellContextParamsModule {
	/**
	 * Created eagerly when the class loads; with the private constructor, getInstance always hands
	 * out this one object.
	 */
	private static ShellContextParamsModule instance = new ShellContextParamsModule();
	private ShellContextParamsModule() {}
	
	/**
	 * Null until initContext is called, and loadAppMetaData needs it set.
	 */
	private Context context; //contextual of android
	private String deviceID;
	private boolean feedbackRunnable = true; //是否需要通知JS端回馈操作结果
	/**
	 * Starts true and stays true unless the setter or an autoLogin entry passed to
	 * cacheMCloudParams changes it.
	 */
	private boolean should_autoLogin = true;
	/**
	 * Push模型分配的设备推送ID
	 * 
	 */
	private String deviceToken;
	/**
	 * 推送标记
	 * 
	 */
	private String xtToken;
	/**
	 * 推送总开关
	 */
	private boolean xtOpen;
	/**
	 * 与EMPServer传送数据时是否使用加密策略，可由M云参数security改变
	 * 
	 */
	private boolean should_transfer_encrypted;
	/**
	 * M云接入点
	 */
	private String mCloudEndPoint;
	private String mCloudEndPointIp;
	/**
	 * The last JSON passed to cacheMCloudParams, possibly null; every fetchMcloudParam method
	 * reads from it.
	 */
	private JSONObject mcloudParamJSON;
	
	public String getDeviceID() {
		return deviceID;
	}
	
	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	
	public String getXtToken() {
		return xtToken;
	}

	public void setXtToken(String xtToken) {
		this.xtToken = xtToken;
	}

	public boolean isXtOpen() {
		return xtOpen;
	}

	public void setXtOpen(boolean xtOpen) {
		this.xtOpen = xtOpen;
	}

	public boolean isShould_transfer_encrypted() {
		return should_transfer_encrypted;
	}
	
	public boolean isShould_autoLogin() {
		return should_autoLogin;
	}

	public void setShould_autoLogin(boolean should_autoLogin) {
		this.should_autoLogin = should_autoLogin;
	}

	public void setShould_transfer_encrypted(boolean should_transfer_encrypted) {
		this.should_transfer_encrypted = should_transfer_encrypted;
	}
	
	public String getCurResolvedUserName() {
		return curResolvedUserName;
	}

	public void setCurResolvedUserName(String curResolvedUserName) {
		this.curResolvedUserName = curResolvedUserName;
	}

	public String getCurInstanceName() {
		return curInstanceName;
	}

	public void setCurInstanceName(String curInstanceName) {
		this.curInstanceName = curInstanceName;
	}
	
	private String curResolvedUserName; //解析出的用户名
	private String curInstanceName; //与用户相关联的账套名
	private String appDataDir;
	
	/**
	 * Replaces any earlier cache outright. Passing null empties the cache but leaves both flags as
	 * they were. A missing key also leaves its flag alone. security 1 turns encryption on, and any
	 * other integer, such as 2, turns it off.
	 */
	public void cacheMCloudParams(JSONObject params) { //缓存M云传递过来的参数
		mcloudParamJSON = params;
		if(mcloudParamJSON != null) {
			if(mcloudParamJSON.has("security")) {
				try {
					// getInt also accepts a number written as a string, so "1" turns encryption
					// on. A value that is not a number at all leaves the flag unchanged.
					should_transfer_encrypted = (mcloudParamJSON.getInt("security") == 1) ? true : false;
				} catch (JSONException e) {}
			}
			if(mcloudParamJSON.has("autoLogin")) {
				try {
					should_autoLogin = (mcloudParamJSON.getInt("autoLogin") == 1) ? true : false;
				} catch (JSONException e) {
					// A present but non-numeric autoLogin, such as "yes", falls back to true,
					// while a bad security value leaves its flag as it was.
					should_autoLogin = true; //默认自动登录
				}
			}
		}
	}
	
	/**
	 * This and the four fetch methods below return null in three cases: no cached JSON, a missing
	 * key, or a value that can't be converted. A caller can't tell these cases apart.
	 */
	public Integer fetchMcloudParamInt(String key) {
		if(mcloudParamJSON == null)
			return null;
		
		if(mcloudParamJSON.has(key)) {
			try {
				return mcloudParamJSON.getInt(key);
			} catch (JSONException e) {
				return null;
			}
		} else
			return null;
	}
	
	public String fetchMcloudParamString(String key) {
		if(mcloudParamJSON == null)
			return null;
		
		if(mcloudParamJSON.has(key)) {
			try {
				return mcloudParamJSON.getString(key);
			} catch (JSONException e) {
				return null;
			}
		} else
			return null;
	}
	
	public Double fetchMcloudParamDouble(String key) {
		if(mcloudParamJSON == null)
			return null;
		
		if(mcloudParamJSON.has(key)) {
			try {
				return mcloudParamJSON.getDouble(key);
			} catch (JSONException e) {
				return null;
			}
		} else
			return null;
	}
	
	/**
	 * getBoolean also accepts the strings "true" and "false"; other strings and numbers give null.
	 */
	public Boolean fetchMcloudParamBoolean(String key) {
		if(mcloudParamJSON == null)
			return null;
		
		if(mcloudParamJSON.has(key)) {
			try {
				return mcloudParamJSON.getBoolean(key);
			} catch (JSONException e) {
				return null;
			}
		} else
			return null;
	}
	
	/**
	 * Only a nested JSON object is returned; a string holding JSON text gives null.
	 */
	public JSONObject fetchMcloudParamJSON(String key) {
		if(mcloudParamJSON == null)
			return null;
		
		if(mcloudParamJSON.has(key)) {
			try {
				return mcloudParamJSON.getJSONObject(key);
			} catch (JSONException e) {
				return null;
			}
		} else
			return null;
	}
	
	/**
	 * 存放某些类初始化时需要访问或者保存的变量
	 */
	private Map<String, Object> dynamicParamsMapper = new HashMap<String, Object>();
	
	/**
	 * Overwrites any earlier value under the same key, and a null value is stored as is.
	 */
	public void putLocalParam(String key, Object value) {
		dynamicParamsMapper.put(key, value);
	}
	
	public String fetchLocalString(String key) {
		Object value = dynamicParamsMapper.get(key);
		// A missing key gives null; a stored value of another type throws ClassCastException.
		return (String)value;
	}
	
	public int fetchLocalInt(String key) {
		Object value = dynamicParamsMapper.get(key);
		// A missing or null entry reads as 0. Any non-Integer value throws ClassCastException, so
		// a stored Long 5L fails rather than giving 5.
		value = (value == null) ? 0 : value;
		return (Integer)value;
	}
	
	public boolean fetchLocalBoolean(String key) {
		Object value = dynamicParamsMapper.get(key);
		// A missing or null entry reads as false; a non-Boolean value throws ClassCastException.
		value = (value == null) ? false : value;
		return (Boolean)value;
	}
	
	public Object fetchLocalObject(String key) {
		return dynamicParamsMapper.get(key);
	}
	
	/**
	 * Returns this so calls can chain, as in initContext(ctx).load(). The device ID is generated
	 * again on every call.
	 */
	public ShellContextParamsModule initContext(Context androidCtx) {
		context = androidCtx;
		deviceID = AndroidUtils.System.genDeviceID();
		return this;
	}
	
	public String getHomePage() {
		return homePage;
	}

	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}
	
	public String getmCloudEndPoint() {
		return mCloudEndPoint;
	}

	public void setmCloudEndPoint(String cloudEndPoint) {
		this.mCloudEndPoint = cloudEndPoint;
	}

	public String getmCloudEndPointIp() {
		if (this.mCloudEndPointIp == null) { //为空，采用域名
			return this.mCloudEndPoint;
		} else if ("null".equals(this.mCloudEndPointIp)) { //采用域名访问
			return this.mCloudEndPoint;
		} else if ("null".equals(this.mCloudEndPointIp)) {
			return this.mCloudEndPoint;
		} else
			return this.mCloudEndPointIp;
	}

	public void setmCloudEndPointIp(String cloudEndPointIp) {
		this.mCloudEndPointIp = cloudEndPointIp;
	}

	/**
	 * 加载该App的相关参数
	 */
	public boolean load() {
		if(!loadAppMetaData()) //加载AndroidManifest.xml中MetaData的相关数据
			return false;
		// An AppClientID of "1001" gives the folder SHELL_APP_DATA_BASE_DIR/1001.
		appDataDir =  Shell.SHELL_APP_DATA_BASE_DIR + File.separator + appClientID;
		File appDataDirFile = new File(appDataDir);
		if(!appDataDirFile.exists()) appDataDirFile.mkdirs();
		return true;
	}
	
	/*
	 * 将SP中的数据复制一份
	 */
	public void copyShellSP() {
		curCust3gNo = ShellSPConfigModule.getInstance().getLastCust3gNo(); //上一个登录的客户号
		ShellSPConfigModule.CustSP custSP = ShellSPConfigModule.getInstance().getCustSP(curCust3gNo);//上一个登录的账号信息
		if(custSP != null){
			curCustName = custSP.customerName;//上一个登录的客户名
			curUserName = custSP.userName;//上一个登录的用户名
			curPassword = custSP.password; //上一个登录密码
			security = custSP.security;//上一个登录的客户网络传输的加密策略
			serverUrl = custSP.serverUrl;//上一个登录的客户服务器地址
			ssoMode = custSP.ssoMode;
		}
	}
	
	public boolean loadAppMetaData() {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			// String.valueOf lets a numeric ID in the manifest become its decimal text, as 1001
			// becomes "1001"; an absent key becomes the text "null".
			setAppClientID(String.valueOf(info.metaData.get("AppClientID")));
			// Bundle.getInt gives 0 when the key is missing or not an integer.
			setLoadRequestType(info.metaData.getInt("LoadRequestType"));
			setStartPage(info.metaData.getString("StartPage"));
			setAppActionContext(info.metaData.getString("shell_action_context"));
			// A missing key gives null here, and the same holds for the IP entry on the next line,
			// which getmCloudEndPointIp then treats as "use the endpoint".
			setmCloudEndPoint(info.metaData.getString("mcloud_endpoint"));
			setmCloudEndPointIp(info.metaData.getString("mcloud_endpoint_ip")); 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public boolean isSsoMode() {
		return ssoMode;
	}

	public void setSsoMode(boolean ssoMode) {
		this.ssoMode = ssoMode;
	}

	public String getSsoTokenType() {
		return ssoTokenType;
	}

	public void setSsoTokenType(String ssoTokenType) {
		this.ssoTokenType = ssoTokenType;
	}

	public String getSsoToken() {
		return ssoToken;
	}

	public void setSsoToken(String ssoToken) {
		this.ssoToken = ssoToken;
	}
	
	/**
	 * Separate from should_transfer_encrypted: this int is set only by copyShellSP and
	 * setSecurity, never by cacheMCloudParams.
	 */
	public int getSecurity() {
		return security;
	}
	
	public String getStartPage() {
		return startPage;
	}
	
	public void setStartPage(String startPage) {
		this.startPage = startPage;
	}

	public int getLoadRequestType() {
		return loadRequestType;
	}
	
	public void setLoadRequestType(int loadRequestType) {
		this.loadRequestType = loadRequestType;
	}
	
	public String getAppDataDir() {
		return appDataDir;
	}

	public static ShellContextParamsModule getInstance() {
		return instance;
	}
	
	public String getAppActionContext() {
		return appActionContext;
	}

	public void setAppActionContext(String appActionContext) {
		this.appActionContext = appActionContext;
	}
	
	public void setSecurity(int security) {
		this.security = security;
	}
	
	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}
	
	public String getAppClientID() {
		return appClientID;
	}

	public void setAppClientID(String appClientID) {
		this.appClientID = appClientID;
	}
	
	public void setCurUserName(String curUserName) {
		this.curUserName = curUserName;
	}
	
	public String getCurCust3gNo() {
		return curCust3gNo;
	}

	/**
	 * Writes the same field as setCurCust3gNo.
	 */
	public void setCurCustNo(String curCustNo) {
		this.curCust3gNo = curCustNo;
	}
	
	public String getCurCustName() {
		return curCustName;
	}

	public void setCurCustName(String curCustName) {
		this.curCustName = curCustName;
	}
	
	public String getCurUserName() {
		return curUserName;
	}
	
	public void setCurCust3gNo(String curCust3gNo) {
		this.curCust3gNo = curCust3gNo;
	}
	
	public String getCurPassword() {
		return curPassword;
	}

	public void setCurPassword(String curPassword) {
		this.curPassword = curPassword;
	}
	
	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
	
	/**
	 * Not stored here; it reads the static access token kept by HttpRemoter, the same one
	 * EMPServerRemoter sends as a header.
	 */
	public String getAccessToken() {
		return HttpRemoter.getEmpserverAccessToken();
	}

	public boolean isSecurityDeclineMode() {
		return securityDeclineMode;
	}

	public void setSecurityDeclineMode(boolean securityDeclineMode) {
		this.securityDeclineMode = securityDeclineMode;
	}
	
	public boolean isFeedbackRunnable() {
		return feedbackRunnable;
	}

	public void setFeedbackRunnable(boolean feedbackRunnable) {
		this.feedbackRunnable = feedbackRunnable;
	}
	
	private String appActionContext; //应用操作的上下文
	
	/*EMPServer的URL*/
	private String serverUrl;
	/*当前正在使用的登录用户名*/ 
	private String curUserName;
	/*当前正在使用的登录密码*/
	private String curPassword;
	/*当前正在使用的租户号*/
	private String curCust3gNo;
	/*当前正在使用的租户名*/
	private String curCustName;
	/*是否支持SSO单点登录*/
	private boolean ssoMode;
	/*加密类型*/
	private int security;
	/*是否安全降级模式*/
	private boolean securityDeclineMode;
	/*加载请求类型*/
	private int loadRequestType;
	/*加载页面名*/
	private String startPage;
	/*应用ID*/
	private String appID;
	/*客户端ID*/
	private String appClientID;
	/*sso认证验证码类型,SSO模式需要*/
	private String ssoTokenType;
	/*sso认证码,SSO模式需要*/
	private String ssoToken;
	/*app主页代码*/
	private String homePage;
	
}
