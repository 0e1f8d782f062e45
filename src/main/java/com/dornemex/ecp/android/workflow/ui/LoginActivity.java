/*
 * Signs a user in and then opens FileListSlidingActivity. The normal path is validate, then an
 * enterprise lookup through BosHttpRESTHelper that yields the server URL, then the login request
 * through EcpHttpRESTHelper. Each step starts in the previous step's callback, and Config holds
 * what the steps share. Another app can instead start this screen with cust3gNo, userName,
 * password, serverUrl and token extras, which parseWhetherJump turns into a direct login. The demo
 * button skips the lookup and uses a server URL from app metadata, and the back key asks before
 * closing.
 */
package com.dornemex.ecp.android.workflow.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.ecp.android.common.Config;
import com.dornemex.ecp.android.common.Constants;
import com.dornemex.ecp.android.domain.Enterprise;
import com.dornemex.ecp.android.message.EnterpriseInfoRequest;
import com.dornemex.ecp.android.message.EnterpriseInfoResponse;
import com.dornemex.ecp.android.message.LoginRequest;
import com.dornemex.ecp.android.message.LoginResponse;
import com.dornemex.ecp.android.net.BosHttpRESTHelper;
import com.dornemex.ecp.android.net.EcpHttpRESTHelper;
import com.dornemex.ecp.android.net.MessageProcess;
import com.dornemex.ecp.android.net.Response;
import com.dornemex.ecp.android.trace.TrackActivity;
import com.dornemex.ecp.android.utils.AndroidUtils;
import com.dornemex.ecp.android.utils.Callback;
import com.dornemex.ecp.android.utils.ContinuedLoadingCallback;
import com.dornemex.ecp.android.utils.LoadingCallback;
import com.dornemex.ecp.android.utils.StringUtils;
import com.dornemex.ecp.android.workflow.R;
import com.mobclick.android.MobclickAgent;

public class LoginActivity extends TrackActivity {
	private EditText etName;
	private EditText etPwd;
	private Button btnLogin, btnDemo;
	private CheckBox cbRemember;
	private CheckBox cbAutoLogin;
	private LinearLayout ll_server;
	private TextView tv_server;
	/**
	 * Filled from the launching intent's "token" extra in parseWhetherJump.
	 */
	private String ssoToken = "";

	// 选择企业
	public static final int ENTERPRISE_SEARCH = 10;

	// 文件列表
	public static final int MODULE_GRID = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		/* 升级设置 */ 
		String updateValue = MobclickAgent.getConfigParams(this,"auto_update"); 
		// Boolean.valueOf is true only for "true" in any case, so a missing parameter (null) means
		// no update check.
		boolean autoUpdate= Boolean.valueOf(updateValue); 
		Log.v("SplashActivity", "是否自动升级:"+updateValue);
		if(autoUpdate)
		MobclickAgent.update(this); 
		
		// parseWhetherJump must run before the check below because it is what sets the static jump
		// flag; when another app started this screen, stored credentials are not used for auto
		// login.
		initView();
		parseWhetherJump();
		if (!Constants.IS_JUMP_FROM_OTHERS_APP) {
			autoLogin();
		}
	}

	/**
	 * 初始化界面上的控件
	 */
	private void initView() {
		tv_server = (TextView) findViewById(R.id.tv_server);
		ll_server = (LinearLayout) findViewById(R.id.ll_server);
		etName = (EditText) findViewById(R.id.login_name);
		etPwd = (EditText) findViewById(R.id.login_pwd);
		btnLogin = (Button) findViewById(R.id.login_btn);
		btnDemo = (Button) findViewById(R.id.btn_demo);
		cbRemember = (CheckBox) findViewById(R.id.opt_remember);
		cbAutoLogin = (CheckBox) findViewById(R.id.opt_autologin);

		// 设置上次登录信息
		tv_server.setText(Config.getCustomerName());
		etName.setText(Config.getUserName());
		// The username is always prefilled, but the password only when remember was on.
		if (Config.isRemember()) {
			etPwd.setText(Config.getPassword());
		}
		// Puts the cursor after the prefilled text.
		etName.setSelection(etName.getText().length());
		etPwd.setSelection(etPwd.getText().length());
		cbRemember.setChecked(Config.isRemember());
		cbAutoLogin.setChecked(Config.isAutologin());

		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				logon();
			}
		});
		
		btnDemo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				demo();
			}
		});

		ll_server.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoEnterpriseSearch();
			}
		});

		// 启动时弹出的指南页
		if (Config.isManualShown() == false) {
			// The guide opens on top of the login screen whenever Config reports it unseen; this
			// screen does not change that flag.
			startActivity(new Intent(this, HelpActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	private void parseWhetherJump() {
		String jmp_cust3gNo = getIntent().getStringExtra("cust3gNo");
		String jmp_userName = getIntent().getStringExtra("userName");
		String jmp_password = getIntent().getStringExtra("password");
		String jmp_serverUrl = getIntent().getStringExtra("serverUrl");
		ssoToken = getIntent().getStringExtra("token");

		// Direct login needs both cust3gNo and token. The helper is pointed at the supplied URL
		// and the token is stored before the request, so the request goes to that server. With
		// only cust3gNo, the flag is still set below, auto login is skipped and the user must log
		// in by hand.
		if (StringUtils.hasText(jmp_cust3gNo) && StringUtils.hasText(ssoToken)) {
			Constants.IS_JUMP_FROM_OTHERS_APP = true;
			EcpHttpRESTHelper.setup(jmp_serverUrl, Constants.REST_PATH);
			Config.setToken(ssoToken);
			Config.setServerUrl(jmp_serverUrl);
			Config.setUserName(jmp_userName);
			LoginRequest req = new LoginRequest();
			req.setUsername(jmp_userName);
			req.setPassword(jmp_password);
			req.setAppName(Constants.APP_NAME);
			req.setMobileVer(Constants.CLIENT_VERSION);
			MessageProcess.send(this, new EcpHttpRESTHelper(), req,
					new LoginResponse(), new Callback<Response>() {
						public void onCallback(Response pCallbackValue) {
							LoginResponse resp = (LoginResponse) pCallbackValue;
							// The response token replaces the one from the extras, in Config and
							// in the helper.
							Config.setToken(resp.getTokenId());
							Config.setUserId(resp.getUserId().toString());
							Config.setDisplayName(resp.getDisplayName());
							Config.setAttachMax(resp.getAttachMaxSize());
							EcpHttpRESTHelper.setToken(resp.getTokenId());
							gotoTodoActivity();
						}
					});
		}

		if (StringUtils.hasText(jmp_cust3gNo)) {
			Constants.IS_JUMP_FROM_OTHERS_APP = true;
		}
	}

	/**
	 * 自动登录
	 */
	private void autoLogin() {
		// The isLogout extra lets a caller come back here without being signed straight back in.
		boolean isLogout = getIntent().getBooleanExtra("isLogout", false);
		if (!isLogout && Config.isAutologin()) {
			logon();
		}
	}

	/**
	 * 登录到服务器
	 */
	private void logon() {
		if (validate()) {
			getEnterpriseInfo();
		}
	}
	
	/**
	 * 体验账号登录
	 */
	private void demo() {
		// Checks the same fields as validate but not the enterprise, and leaves the remember and
		// autologin settings as they were.
		String username = etName.getText().toString().trim();
		String password = etPwd.getText().toString().trim();
		if (!StringUtils.hasText(username)) {
			AndroidUtils.toastShort("请输入用户名！");
		} else if (!StringUtils.hasText(password)) {
			AndroidUtils.toastShort("请输入密码！");
		} else {

			Config.setUserName(username);
			Config.setPassword(password);

			// The URL is read from manifest metadata and must be set on EcpHttpRESTHelper before
			// loginECP, which sends through it.
			String url = com.dornemex.common.push.Utils.getMetaValue(this, "demo_server_url");
			Config.setServerUrl(url);
			EcpHttpRESTHelper.setup(url, Constants.REST_PATH);
			loginECP();
		}
	}

	private boolean validate() {
		boolean valid = false;
		String username = etName.getText().toString().trim();
		String password = etPwd.getText().toString().trim();
		// The enterprise comes from Config, set when EnterpriseSearch returns, not from a text
		// field. Checks run in the order enterprise, name, password, and only the first failure is
		// shown.
		if (!StringUtils.hasText(Config.getCust3gNum())) {
			AndroidUtils.toastShort("请输入企业名！");
		} else if (!StringUtils.hasText(username)) {
			AndroidUtils.toastShort("请输入用户名！");
		} else if (!StringUtils.hasText(password)) {
			AndroidUtils.toastShort("请输入密码！");
		} else {
			// Credentials and checkbox states are saved only after all checks pass, and loginECP
			// reads them back from Config.
			boolean remember = cbRemember.isChecked();
			boolean autologin = cbAutoLogin.isChecked();

			Config.setUserName(username);
			Config.setPassword(password);
			Config.setRemember(remember);
			Config.setAutologin(autologin);

			valid = true;
		}
		return valid;
	}

	private void gotoEnterpriseSearch() {
		Intent intent = new Intent();
		intent.setClass(this, EnterpriseSearch.class);
		startActivityForResult(intent, ENTERPRISE_SEARCH);
	}

	private void gotoTodoActivity() {
		trace("enterprise", Config.getCustomerName());
		Intent intent = new Intent();
		intent.setClass(this, FileListSlidingActivity.class);
		// Started with MODULE_GRID so that an OK result from the file list closes this screen too.
		startActivityForResult(intent, MODULE_GRID);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * getEnterpriseInfo creates it, and the loginECP send that follows reuses the same instance;
	 * on the demo path it holds whatever an earlier lookup left, or null.
	 */
	private LoadingCallback lcb;

	private void getEnterpriseInfo() {
		lcb = new ContinuedLoadingCallback(null, 2);
		EnterpriseInfoRequest req = new EnterpriseInfoRequest();
		req.setCust3gNum(Config.getCust3gNum());
		req.setAppId(Constants.APP_ID);
		req.setUserName(Config.getUserName());
		req.setClientVersion(Constants.getAppVersionName(this));
		MessageProcess.send(this, new BosHttpRESTHelper(), req,
				new EnterpriseInfoResponse(), new Callback<Response>() {
					public void onCallback(Response pCallbackValue) {
						EnterpriseInfoResponse resp = (EnterpriseInfoResponse) pCallbackValue;
						// The URL from the lookup becomes the base of EcpHttpRESTHelper, and setup
						// has to happen before loginECP.
						String url = resp.getUrl();
						Config.setCustomerName(resp.getCustomerName());
						Config.setWelcome(resp.getWelcome());
						Config.setServerUrl(url);
						Config.setSecurity(resp.isSecurity());
						EcpHttpRESTHelper.setup(url, Constants.REST_PATH);
						loginECP();
					}
				}, lcb, null);
	}

	private void loginECP() {
		LoginRequest req = new LoginRequest();
		req.setUsername(Config.getUserName());
		req.setPassword(Config.getPassword());
		req.setAppName(Constants.APP_NAME);
		req.setMobileVer(Constants.getAppVersionName(this));
		// Token and cookies are cleared so the login request carries nothing from a previous
		// session.
		EcpHttpRESTHelper.setToken("");
		EcpHttpRESTHelper.clearCookie();
		MessageProcess.send(this, new EcpHttpRESTHelper(), req,
				new LoginResponse(), new Callback<Response>() {
					public void onCallback(Response pCallbackValue) {
						LoginResponse resp = (LoginResponse) pCallbackValue;
						Config.setToken(resp.getTokenId());
						Config.setUserId(resp.getUserId().toString());
						Config.setDisplayName(resp.getDisplayName());
						Config.setAttachMax(resp.getAttachMaxSize());
						// Reads back the token just stored in Config, so the helper and Config
						// hold the same value.
						EcpHttpRESTHelper.setToken(Config.getToken());
						gotoTodoActivity();
					}
				}, lcb, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ENTERPRISE_SEARCH:
			// The enterprise changes only when an Intent with extras comes back, and the choice is
			// kept in Config where validate looks for it.
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Enterprise enterprise = (Enterprise) bundle
							.get(EnterpriseSearch.E_KEY_SELECTED);
					tv_server.setText(enterprise.getCustomerName());
					Config.setCust3gNum(enterprise.getCust3gNo());
					Config.setCustomerName(enterprise.getCustomerName());
				}
			}
			break;
		case MODULE_GRID:
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// The DOWN event shows the dialog and is not passed to super, so the default back
			// handling never sees the press; UP events go to super as usual.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				showQuitDialog();
				result = false;
			} else {
				result = super.dispatchKeyEvent(event);
			}
			break;
		default:
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	private void showQuitDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(R.string.confirm_quit);
		dialog.setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				logout();
			}
		});
		dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Only closes this screen; stored credentials and token are left in Config.
	 */
	private void logout() {
		finish();
	}
}
