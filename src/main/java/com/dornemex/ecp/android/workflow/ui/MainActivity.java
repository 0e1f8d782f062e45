/*
 * Splash screen that records the screen size, may log in with credentials handed over by another
 * app, and after one second routes to either the login screen or the file list. parseWhetherJump
 * reads the launching intent's extras. When both a cust3gNo and a token are present, it fires an
 * asynchronous login whose callback sets ssoLoginStatus. SplashRunnable later reads that flag
 * together with Constants.IS_JUMP_FROM_OTHERS_APP to pick the destination. Both destinations
 * finish this activity, so it is not left on the back stack.
 */
package com.dornemex.ecp.android.workflow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.dornemex.ecp.android.common.Config;
import com.dornemex.ecp.android.common.Constants;
import com.dornemex.ecp.android.message.LoginRequest;
import com.dornemex.ecp.android.message.LoginResponse;
import com.dornemex.ecp.android.net.EcpHttpRESTHelper;
import com.dornemex.ecp.android.net.MessageProcess;
import com.dornemex.ecp.android.net.Response;
import com.dornemex.ecp.android.trace.TrackActivity;
import com.dornemex.ecp.android.utils.Callback;
import com.dornemex.ecp.android.utils.StringUtils;
import com.dornemex.ecp.android.workflow.AppLoginActivity;
import com.dornemex.ecp.android.workflow.R;
import com.mobclick.android.MobclickAgent;

/**
 * 软件启动Activity
 */
public class MainActivity extends TrackActivity {
	
	private TextView startCaution;
	private String ssoToken = "";
	private String ssoTokenType = "";
	private boolean ssoLoginStatus = false;
	
	public static final int INIT_ACTIVITY = 10;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        
        // Screen dimensions are written into shared static fields of Constants so other screens
        // can read them.
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        Constants.SCREEN_WIDTH = dm.widthPixels;
        Constants.SCREEN_HEIGHT = dm.heightPixels;

        

        startCaution = (TextView)findViewById(R.id.idLabelStartCaution);

        MobclickAgent.updateOnlineConfig( this );
        initView();
    }

	private void initView() {
		parseWhetherJump();
		// The one-second delay is the only window for the single-sign-on login to answer; if the
		// callback has not set ssoLoginStatus when the runnable fires, the user is sent to the
		// login screen.
		new Handler().postDelayed(new SplashRunnable(), 1000);
	}
	
	private void parseWhetherJump(){
		String jmp_cust3gNo = getIntent().getStringExtra("cust3gNo");
		String jmp_userName = getIntent().getStringExtra("userName");
		String jmp_password = getIntent().getStringExtra("password");
		String jmp_serverUrl = getIntent().getStringExtra("serverUrl");
		ssoTokenType = getIntent().getStringExtra("token_type");
		ssoToken = getIntent().getStringExtra("token");
		
		// Both a cust3gNo and a token must carry text before a login is attempted; the user name,
		// password and server URL extras are passed on unchecked.
		if(StringUtils.hasText(jmp_cust3gNo)
				&& StringUtils.hasText(ssoToken)){
			Constants.IS_JUMP_FROM_OTHERS_APP = true;
			EcpHttpRESTHelper.setup(jmp_serverUrl, Constants.REST_PATH);
			
			Config.setToken(ssoToken);
			Config.setServerUrl(jmp_serverUrl);
			Config.setUserName(jmp_userName);
			
			// 发送登录消息
			LoginRequest req = new LoginRequest();
			req.setUsername(jmp_userName);
			req.setPassword(jmp_password);
			req.setAppName(Constants.APP_NAME);
			req.setMobileVer(Constants.CLIENT_VERSION);
			MessageProcess.send(this, new EcpHttpRESTHelper(), req, new LoginResponse(), new Callback<Response>() {
				@Override
				public void onCallback(Response pCallbackValue) {
					// On success the server-issued token replaces the intent's token in both
					// Config and the REST helper, so later requests use it.
					LoginResponse resp = (LoginResponse) pCallbackValue;
					Config.setToken(resp.getTokenId());
					Config.setUserId(resp.getUserId().toString());
					Config.setDisplayName(resp.getDisplayName());
					Config.setAttachMax(resp.getAttachMaxSize());
					EcpHttpRESTHelper.setToken(resp.getTokenId());
					ssoLoginStatus = true;
				}
			});
		}
		
		// A cust3gNo alone still marks the launch as coming from another app, but without a token
		// no login runs and the splash falls back to the login screen.
		if(StringUtils.hasText(jmp_cust3gNo)){
			Constants.IS_JUMP_FROM_OTHERS_APP = true;
		}
	}
	
	private void gotoLoginActivity(){
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, AppLoginActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	private void gotoTodoActivity(){
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, FileListSlidingActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if (requestCode == INIT_ACTIVITY) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}
	
	class SplashRunnable implements Runnable {
        @Override
        public void run() {
        	if(Constants.IS_JUMP_FROM_OTHERS_APP && ssoLoginStatus){
    			gotoTodoActivity();
    		}else{
    			gotoLoginActivity();
    		}
        }
    }
	
}
