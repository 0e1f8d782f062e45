/*
 * Splash screen that decides at start-up whether to authenticate silently or send the user to
 * login. init fills the labels, then takes single-sign-on credentials from the intent or restores
 * the latest customer's saved credentials into the shared context params. It then calls tryLogin.
 * When auto-login is allowed, remoteAuth runs silently and onAuthFinish keeps the splash up for at
 * least WAITING_TIME, opening login only on failure. Otherwise a background thread waits
 * WAITING_TIME and opens login. Both paths finish this activity.
 */
package com.dornemex.emp.shell.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravevex.utils.AndroidUtils;
import com.dravevex.utils.StringUtils;
import com.dornemex.emp.business.MCloudBusiness;
import com.dornemex.emp.commons.ShellUtils;
import com.dornemex.emp.net.NetInterface;
import com.dornemex.emp.net.Response;
import com.dornemex.emp.shell.R;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellLogoModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

/**
 * 启动动画窗口. 这个窗口会和HTTP服务器进行认证,认证失败时进入登录界面.
 * 
 */
public class ShellSplashActivity extends Activity {
	private ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
	private ShellSPConfigModule shellSP = ShellSPConfigModule.getInstance();
	private TextView startIndicator;
	private ShellSplashActivity that = this;
	private long begin;
	/**
	 * Minimum splash time in milliseconds. It is the padding target after authentication and the
	 * fixed delay before login when auto-login is off.
	 */
	private static final long WAITING_TIME = 2000L;
	private ImageView enterpriseLogo;
	private static final int MANUAL_CODE = 1;// 实名认证手势密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetInterface.ensure();
		setContentView(R.layout.shell_splash_activity);
		init();
	}

	public void gotoManualActivity() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning child activity reruns the whole start-up flow, including a fresh login
		// attempt.
		init();
	}

	private void setupCustomerLogo(String cust3gNo) {
		// With a blank customer number, or with no stored bitmap, the layout's default logo stays.
		if (StringUtils.isBlank(cust3gNo)) {
			return;
		}
		enterpriseLogo = (ImageView) findViewById(R.id.spalshAppLogo);
		final Bitmap bitmap = ShellLogoModule.getInstance().readLogo(cust3gNo);
		if (bitmap != null) {
			enterpriseLogo.setImageBitmap(bitmap);
		}
	}

	/**
	 * When identity is blank, it falls back to the userName, password and token extras, and token
	 * then replaces third_token. It returns true only for a non-blank cust3gNo, so extras without
	 * it lead to a normal start.
	 */
	private boolean isSSO() {// 单点登录
		boolean isSso = false;
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				ssoCust3gNo = bundle.getString("cust3gNo");
				ssoUserName = bundle.getString("identity");
				ssoTokenType = bundle.getString("token_type");
				ssoToken = bundle.getString("third_token");
				if (StringUtils.isBlank(ssoUserName)) {
					ssoUserName = getIntent().getStringExtra("userName");
					ssoPassword = getIntent().getStringExtra("password");
					ssoToken = bundle.getString("token");
				}
				if (!StringUtils.isBlank(ssoCust3gNo)) {// 有cust3gNo且不为空，则认为是SSO模式
					isSso = true;
				}
			}
		}
		return isSso;
	}

	protected boolean ssoMode;
	protected String ssoUserName;
	protected String ssoPassword;
	protected String ssoCust3gNo;
	protected String ssoToken = "";
	protected String ssoTokenType = "";

	protected void initUI() {
		TextView appNameTv = (TextView) findViewById(R.id.app_name_tv);
		appNameTv.setText(AndroidUtils.s(R.string.app_name));

		TextView appVersionTv = (TextView) findViewById(R.id.app_version_tv);
		appVersionTv.setText("V" + AndroidUtils.System.getVersionName());
	}

	protected void init() {
		// 初始化UI
		initUI();
		startIndicator = (TextView) findViewById(R.id.idStartIndicator);
		if (isSSO()) {
			ssoMode = true;
			setupCustomerLogo(ssoCust3gNo);
			// The customer and user are joined by a colon, for example A100 and bob give A100:bob.
			startIndicator.setText(new StringBuilder(ssoCust3gNo).append(":").append(ssoUserName).toString());
			shellContext.setCurCust3gNo(ssoCust3gNo);
			shellContext.setCurUserName(ssoUserName);
			shellContext.setCurPassword(ssoPassword);
			shellContext.setSsoMode(true);
			shellContext.setSsoToken(ssoToken);// 保存token
			shellContext.setSsoTokenType(ssoTokenType);
		} else {// normal start
			// When no customer is saved, only the starting message is shown, and canAutoLogin then
			// returns false.
			ShellSPConfigModule.CustSP sp = shellSP.getLatestCustSP();
			if (sp != null) {
				setupCustomerLogo(sp.cust3gNo);
				startIndicator.setText(sp.customerName);

				shellContext.setCurCust3gNo(sp.cust3gNo);
				shellContext.setCurUserName(sp.userName);
				shellContext.setCurPassword(sp.password);
				if (sp.ssoMode) {
					// For a saved SSO session with a non-blank stored token, the context gets that
					// token with type accessToken, while its SSO flag is set to false.
					String accessToken = shellSP.fetchString("accessToken");
					if (!StringUtils.isBlank(accessToken)) {
						shellContext.setSsoMode(false);
						shellContext.setSsoToken(accessToken);
						shellContext.setSsoTokenType("accessToken");
					}
				}
			} else {// first time start emp
				startIndicator.setText("正在启动中,请稍候...");
			}
		}
		tryLogin();
	}

	/**
	 * SSO starts always authenticate. Otherwise auto-login needs the current customer's auto-login
	 * preference and a latest saved record with a non-blank user name.
	 */
	private boolean canAutoLogin() {
		boolean canLogin = true;
		if (ssoMode) {// ssoMode肯定要实际认证一次
			canLogin = true;
		} else {
			if (!shellSP.isAutoLogin(shellContext.getCurCust3gNo())) {
				canLogin = false;
			} else {
				ShellSPConfigModule.CustSP latestSP = shellSP.getLatestCustSP();
				if (latestSP == null) {
					canLogin = false;
				} else if (StringUtils.isBlank(latestSP.userName)) {
					canLogin = false;
				}
			}
		}
		return canLogin;
	}

	protected void onAuthStart() {
		begin = System.currentTimeMillis();
	}

	protected void onAuthFinish(Response resp) {
		// 如果认证结束时间未到,定时进入
		long end = System.currentTimeMillis();
		// For example, a response after 600 ms sleeps 1400 ms so the splash lasts the full 2000
		// ms; a slower response skips the sleep.
		long elapse = end - begin;

		if (elapse < WAITING_TIME) {
			try {
				Thread.sleep(WAITING_TIME - elapse);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Only a failure opens login, forwarding the original extras when present; the splash
		// finishes in every case.
		if (!resp.isOk()) {
			Bundle extra = getIntent().getExtras();
			if (extra != null) {
				ShellUtils.gotoLoginActivity(that, extra);
			} else {
				ShellUtils.gotoLoginActivity(that);
			}
		}
		that.finish();
	}

	protected void remoteAuth() {
		// 发起认证
		MCloudBusiness.remoteAuth(this, new MCloudBusiness.AuthDelegate() {

			// Every authentication result, success or failure, is passed to onAuthFinish.
			@Override
			public boolean onFinish(Response resp) {
				onAuthFinish(resp);
				return true;
			}

			@Override
			public boolean isSilentMode() {
				return true;
			}
		});
	}

	/**
	 * check login status and try to login if needed.
	 */
	private void tryLogin() {// 尝试登录
		if (canAutoLogin()) {
			onAuthStart();
			remoteAuth();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(WAITING_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					ShellUtils.gotoLoginActivity(that);
					that.finish();
				}
			}).start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns false without calling the superclass handler, so the default back
		// handling does not run; other keys are handled normally.
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
