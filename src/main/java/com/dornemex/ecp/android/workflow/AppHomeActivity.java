/*
 * The home screen reached after the shell login. onCreate copies the server URL and credentials
 * from the shell context into the static Config. Each onResume then logs in to the ECP server with
 * those values, using the single-sign-on token when that mode is on. The login callback stores the
 * returned token, user id, display name and attachment limit in Config, puts the token on
 * EcpHttpRESTHelper, opens the file list and finishes this activity.
 */
package com.dornemex.ecp.android.workflow;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dornemex.ecp.android.common.Config;
import com.dornemex.ecp.android.common.Constants;
import com.dornemex.ecp.android.message.LoginRequest;
import com.dornemex.ecp.android.message.LoginResponse;
import com.dornemex.ecp.android.net.EcpHttpRESTHelper;
import com.dornemex.ecp.android.net.MessageProcess;
import com.dornemex.ecp.android.net.Response;
import com.dornemex.ecp.android.utils.Callback;
import com.dornemex.ecp.android.utils.LoadingCallback;
import com.dornemex.ecp.android.workflow.ui.FileListSlidingActivity;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.ui.ShellAppHomeActivity;
import com.dornemex.emp.shell.ui.ShellSettingActivity;

public class AppHomeActivity extends ShellAppHomeActivity {
	private LoadingCallback lcb;
	public final static int MODULE_GRID = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.v("finish: ", "登陆ok吧111");
        Log.v("name: ", ShellContextParamsModule.getInstance().getCurCustName());
        Log.v("loginid: ", ShellContextParamsModule.getInstance().getCurUserName());
        Log.v("serverurl: ", ShellContextParamsModule.getInstance().getServerUrl());
        // onCreate always runs before onResume, so Config holds these values by the time loginECP
        // reads them.
        Config.setServerUrl(ShellContextParamsModule.getInstance().getServerUrl());
        Config.setUserName(ShellContextParamsModule.getInstance().getCurUserName());
        Config.setPassword(ShellContextParamsModule.getInstance().getCurPassword());
        Config.setCust3gNum(ShellContextParamsModule.getInstance().getCurCust3gNo());

	}
	
	private void loginECP(){
		// The helper is pointed at the server URL before the request is built and sent.
		EcpHttpRESTHelper.setup(Config.getServerUrl(),"");
		Log.v("finish: ", "getEnterpriseInfo 3");
		LoginRequest req = new LoginRequest();
		req.setUsername(Config.getUserName());
		req.setPassword(Config.getPassword());
		req.setAppName(Constants.APP_NAME);
		req.setMobileVer(Constants.getAppVersionName(this));
		// The old token and cookies are cleared so this login request carries nothing from an
		// earlier session; after single sign-on it carries the single-sign-on token instead.
		ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
		if (shellContext.isSsoMode())
			Config.setToken(shellContext.getSsoToken());
		EcpHttpRESTHelper.setToken(shellContext.isSsoMode() ? shellContext.getSsoToken() : "");
		EcpHttpRESTHelper.clearCookie();
		// The LoginResponse passed here is the object that later reaches the callback, which is
		// why the callback can cast its argument to LoginResponse.
		MessageProcess.send(this, new EcpHttpRESTHelper(), req,
				new LoginResponse(), new Callback<Response>() {
					@Override
					public void onCallback(Response pCallbackValue) {
						Log.v("finish: ", "getEnterpriseInfo 4");
						LoginResponse resp = (LoginResponse) pCallbackValue;
						Log.v("finish: ", "getEnterpriseInfo 5");
						// The token from the response replaces the login-time token in both Config
						// and the helper, so later requests carry the session token.
						Config.setToken(resp.getTokenId());
						Config.setUserId(resp.getUserId().toString());
						Config.setDisplayName(resp.getDisplayName());
						Config.setAttachMax(resp.getAttachMaxSize());
						EcpHttpRESTHelper.setToken(Config.getToken());
						gotoTodoActivity();
						// The activity finishes after starting the file list, so pressing back
						// from that screen does not return here.
						finish();
					}
				}, lcb, null);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// Login runs on every resume, not only on first creation.
		loginECP();

	}
	
	/**
	 * 跳转到待办事项主发页面
	 */
	private void gotoTodoActivity() {
		Log.v("finish: ", "getEnterpriseInfo 6");
		trace("enterprise", Config.getCustomerName());

		Intent intent = new Intent();
		intent.setClass(this, FileListSlidingActivity.class);
		startActivityForResult(intent, MODULE_GRID);
		// The slide-left animation pair must be set right after the start call to replace the
		// default transition.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * This opens the shell's settings screen as a separate activity on top of this one.
	 */
	public void gotoSettingUI(){
		Intent intent = new Intent();
		intent.setClass(this, ShellSettingActivity.class);
		startActivity(intent);
	}
}
