/*
 * The login screen, which signs in to both the cloud and ECP servers through the shell's login
 * flow and also manages push registration. onCreate loads Config and starts the push service with
 * the API key kept in the "apiKey" preferences. Push results delivered through onNewIntent reach
 * handleIntent. A bind result stores the returned ids and makes user_id the shell's device token,
 * and a message result is shown in a dialog. onLoginEvent starts a remote-auth chain. Its delegate
 * copies credentials and the server's token data into Config after the server login, restarts push
 * if needed, and finishes the screen when the chain succeeds.
 */
package com.dornemex.ecp.android.workflow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.baidu.android.pushservice.PushManager;
import com.dravevex.common.async.LoadingCallback;
import com.dravevex.utils.StringUtils;
import com.dornemex.ecp.android.common.Config;
import com.dornemex.ecp.android.net.EcpHttpRESTHelper;
import com.dornemex.ecp.android.workflow.ui.FileListSlidingActivity;
import com.dornemex.emp.business.MCloudBusiness;
import com.dornemex.emp.net.Chain;
import com.dornemex.emp.net.Response;
import com.dornemex.emp.net.message.empserver.LoginEMPServerRequest;
import com.dornemex.emp.net.message.empserver.LoginEMPServerResponse;
import com.dornemex.emp.net.message.empserver.ValidateRequest;
import com.dornemex.emp.net.message.mcloud.AuthResponse;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.ui.ShellLoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *         登录界面，主要完成星云和ecp的登陆操作
 * 
 */
public class AppLoginActivity extends ShellLoginActivity {
	public final static int MODULE_GRID = 20;
	/**
	 * This is set from the remoteAuth return value and read inside the delegate to fetch the
	 * loading callback, so the chain must be assigned before afterLoginToEmpServer runs.
	 */
	private Chain chain;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Config.loadConfig(this);
		// 在activity启动时候运行
		com.baidu.android.pushservice.PushManager.activityStarted(this);
		System.out.println("-----------测试是否启动推送服务--------------");
		Log.i("tips", "-----------测试是否启动推送服务--------------");
		// When the key is absent the empty string is passed to startWork.
		sp = this.getSharedPreferences("apiKey", Context.MODE_PRIVATE);
		PushManager.startWork(getApplicationContext(),
				0,
				sp.getString("baidu_api_key", ""));
		System.out.println("=============在AppLoginActivity里的onCreate方法启动百度推送服务========>>>");
		System.out.println("=============在AppLoginActivity里的onCreate方法百度推送api_key========>>>"+sp.getString("baidu_api_key", ""));
	}
	@Override
	public void doLogin() {
		// The soft keyboard is hidden before the shell login starts, so it does not stay over the
		// screen.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordET.getWindowToken(),0);  
        
		super.doLogin();
	}
    @Override
    protected void onNewIntent(Intent intent) {
        // Setting the new intent first means later getIntent calls return the push result rather
        // than the launch intent.
        setIntent(intent);
        handleIntent(intent);
    }
    /**
     * The field is reassigned both in onCreate and after the server login, and both times it
     * points at the same "apiKey" preferences file.
     */
    private SharedPreferences sp;
    @Override
    public void onStop() {
       super.onStop();

       // 在activity结束时候运行
       com.baidu.android.pushservice.PushManager.activityStoped(this);
    }
	private void handleIntent(Intent intent) {
	    String action = intent.getAction();
	    Log.v("ShellLoginActivity", ">>begin handleIntent");
	    Log.v("ShellLoginActivity", "bccsclient.action.RESPONSE");

	    if ("bccsclient.action.RESPONSE".equals(action)) {
	       String method = intent.getStringExtra("method");
	       if ("method_bind".equals(method)) {
	             // A missing errcode defaults to 0, so it is treated as a successful bind.
	             int errorCode = intent.getIntExtra("errcode", 0);
	             if (errorCode == 0) {
	                 String content = intent.getStringExtra("content");
	                 String appid = "";
	                 String channelid = "";
	                 String userid = "";
	                 // If parsing fails partway, the values not yet read stay as empty strings and
	                 // are still written to preferences below.
	                 try {
	                      JSONObject jsonContent = new JSONObject(content);
	                      JSONObject params = jsonContent.getJSONObject("response_params");
	                      appid = params.getString("appid");
	                      channelid = params.getString("channel_id");
	                      userid = params.getString("user_id");
	                      
	      				// The push user id becomes the device token, which afterLoginToEmpServer
	      				// later checks to decide whether to restart push.
	      				ShellContextParamsModule.getInstance().setDeviceToken(
	      						userid);
	                      
	                 } catch (JSONException e) {
	                      Log.e("PushDemoActivity", "Parse bind json infos error: " + e);
	                 }
	                 // This local variable hides the sp field, and it writes to the default
	                 // preferences rather than the "apiKey" file.
	                 SharedPreferences sp = PreferenceManager.
	                       getDefaultSharedPreferences(this);
	                 SharedPreferences.Editor editor = sp.edit();
	                 editor.putString("appid", appid);
	                 editor.putString("channel_id", channelid);
	                 editor.putString("user_id", userid);
	                 editor.commit();
	             } else if (errorCode == 30607) {
	                 Log.d("绑定推送服务失败", "update channel token-----!");
	             }
	       }
	    } else if ("com.baiud.pushdemo.action.MESSAGE".equals(action)) {
	        String message = intent.getStringExtra("message");
	        String summary = "Receive message from server:\n\t";
	        Log.e("PushDemoActivity", summary + message);
	        // If the message is not JSON, the raw text is shown. Otherwise it is re-serialized
	        // with four-space indentation.
	        String contentStr = message;
	        try {
	             JSONObject contentJson = new JSONObject(message);
	             contentStr = contentJson.toString(4);
	        } catch (JSONException e) {
	             Log.d("PushDemoActivity", "Parse message json exception.");
	        }
	        summary += contentStr;
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage(summary);
	        builder.setCancelable(true);
	        Dialog dialog = builder.create();
	        dialog.setCanceledOnTouchOutside(true);
	        dialog.show();
	    } else {
	        Log.i("PushDemoActivity", "Activity normally start!");
	    }
	}
	@Override
	protected void onLoginEvent(String custName, String cust3gNo,
			String userName, String password) {
		chain=MCloudBusiness.remoteAuth(this, new MCloudBusiness.AuthDelegate() {
			@Override
			public boolean beforeLoginToEmpServer(LoginEMPServerRequest req) {
				Log.v("onLoginEvent: ", "beforLoginToEmpServer");
				return super.beforeLoginToEmpServer(req);
			}
			@Override
			public boolean afterLoginToEmpServer(AuthResponse authResp,
					LoginEMPServerResponse resp) {
				// The chain context is expected to hold the loading callback under "loading", so
				// the spinner is hidden once the server login returns.
				LoadingCallback callback=(LoadingCallback) chain.getContext().get("loading");
				callback.hideLoading();
				Log.v("onLoginEvent: ", "afterLoginToEmpServer");
				Config.setServerUrl(ShellContextParamsModule.getInstance().getServerUrl());
				Config.setUserName(ShellContextParamsModule.getInstance().getCurUserName());
				Config.setPassword(ShellContextParamsModule.getInstance().getCurPassword());
				Config.setCust3gNum(ShellContextParamsModule.getInstance().getCurCust3gNo());
				LoginEMPServerResponse.ExtraData extraData = resp.getExtraData();
				try{
					// get throws JSONException when a key is missing, which skips every Config
					// update below. None of the four values is stored unless all four keys exist.
					String token = extraData.plainObject.get("tokenId").toString();
					String userid = extraData.plainObject.get("userId").toString();
					String displayname = extraData.plainObject.get("userName").toString();
					String maxsize = extraData.plainObject.get("attachMaxSize").toString();
					// The value is not used here, and the key may be missing.
					extraData.plainObject.optString("baidu_api_key");
					
					Config.setToken(token);
					Config.setUserId(userid);
					Config.setDisplayName(displayname);
					Config.setAttachMax(Integer.parseInt(maxsize));
					
					sp = AppLoginActivity.this.getSharedPreferences("apiKey", Context.MODE_PRIVATE);
					//判断百度推送是否已经停止并且设备token是否为空
			    	if((!PushManager.isPushEnabled(AppLoginActivity.this.getApplicationContext()))||StringUtils.isBlank(ShellContextParamsModule.getInstance().getDeviceToken())){
			            PushManager.startWork(AppLoginActivity.this.getApplicationContext(),
			            		0, sp.getString("baidu_api_key", ""));
						System.out.println("=============在AppLoginActivity里的onLoginEvent方法启动百度推送服务========>>>");
			    	}
					System.out.println("=============在AppLoginActivity里的onLoginEvent方法百度推送api_key========>>>"+sp.getString("baidu_api_key", ""));
					// Later ECP requests carry the token the server returned here.
					EcpHttpRESTHelper.setToken(Config.getToken());
					trace("enterprise", Config.getCustomerName());
				}catch(JSONException e){
					e.printStackTrace();
				}
				Log.v("AppLoginActivity: ", "afterLoginToEmpServer().....");
				// Returning true lets the auth chain continue.
				return true;
			}
			@Override
			public boolean beforeValidate(ValidateRequest req) {
				return super.beforeValidate(req);
			}
			@Override
			public boolean onFinish(Response resp) {
				super.onFinish(resp);
				// The screen closes only when the chain's final response reports success, so the
				// user can retry after a failure.
				if(resp.isOk()){
					Log.v("finish: ","resp.isOk()....");
					that.finish();
				}
				return true;
			}
			/**
			 * 跳转到待办事项主发页面
			 */
			private void gotoTodoActivity() {
				Log.v("finish: ", "getEnterpriseInfo 6");
				trace("enterprise", Config.getCustomerName());
				Intent intent = new Intent();
				intent.setClass(AppLoginActivity.this, FileListSlidingActivity.class);
				startActivityForResult(intent, MODULE_GRID);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);			
			}
		});
	}
}
