/*
 * Runs login as one Chain of requests: remoteAuth sends an AuthRequest built from
 * ShellContextParamsModule, and the chain callback routes each response by type to onAuthResponse
 * or onLoginResponse. A successful auth stores the returned values in the shell context and
 * HttpRemoter, saves the AuthResponse in the chain context, and joins either an SSO
 * ValidateRequest or a password LoginEMPServerRequest, both answered by a LoginEMPServerResponse.
 * The delegate can change or veto requests, and its onFinish runs on auth errors, login errors,
 * exceptions and completed logins.
 */
package com.dornemex.emp.business;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dravevex.common.async.LoadingCallback;
import com.dravevex.utils.StringUtils;
import com.dornemex.emp.commons.ShellUtils;
import com.dornemex.emp.net.Chain;
import com.dornemex.emp.net.ChainAsynCallback;
import com.dornemex.emp.net.HttpRemoter;
import com.dornemex.emp.net.NetInterface;
import com.dornemex.emp.net.Response;
import com.dornemex.emp.net.message.empserver.LoginEMPServerRequest;
import com.dornemex.emp.net.message.empserver.LoginEMPServerResponse;
import com.dornemex.emp.net.message.empserver.ValidateRequest;
import com.dornemex.emp.net.message.mcloud.AuthRequest;
import com.dornemex.emp.net.message.mcloud.AuthResponse;
import com.dornemex.emp.net.message.mcloud.MCloudInstructionInfo;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.emp.shell.module.ShellVersionModule;
import com.dornemex.emp.shell.ui.ShellApplication;
import com.dornemex.emp.shell.ui.support.ShellDialogUtils;

/**
 * M云业务：认证并登录EMPServer，执行M云下发的设备指令
 */
public class MCloudBusiness {

	/**
	 * Keys into the chain context; CTX_AUTH_RESP carries the auth response from the first step to
	 * the login step.
	 */
	private static final String CTX_LOADING = "loading";
	private static final String CTX_AUTH_RESP = "authResp";

	/**
	 * 认证过程的回调。before/after返回false时不再进行后续步骤
	 */
	public static class AuthDelegate {

		/**
		 * 登录EMPServer之前，可修改请求
		 */
		public boolean beforeLoginToEmpServer(LoginEMPServerRequest req) {
			return true;
		}

		/**
		 * 登录EMPServer成功之后，返回false时不进入主界面
		 */
		public boolean afterLoginToEmpServer(AuthResponse authResp, LoginEMPServerResponse resp) {
			return true;
		}

		/**
		 * 单点登录校验之前，可修改请求
		 */
		public boolean beforeValidate(ValidateRequest req) {
			return true;
		}

		/**
		 * 认证结束(成功、出错或异常)时调用，resp.isOk()表示是否登录成功
		 */
		public boolean onFinish(Response resp) {
			return true;
		}

		/**
		 * 静默模式下不显示加载提示和错误提示
		 */
		public boolean isSilentMode() {
			return false;
		}
	}

	/**
	 * 向M云认证，成功后登录EMPServer(单点登录模式下为校验token)，登录成功后进入主界面。
	 * 加载提示放在chain.getContext()的"loading"下。
	 */
	public static Chain remoteAuth(final Activity activity, final AuthDelegate delegate) {
		ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
		// Silent mode uses LoadingCallback.EMPTY, so no loading indicator appears.
		LoadingCallback loading = delegate.isSilentMode() ? LoadingCallback.EMPTY : new LoadingCallback.DefaultLoadingCallback(activity);

		AuthRequest authReq = new AuthRequest();
		authReq.setCust3gNo(shellContext.getCurCust3gNo());
		authReq.setUserName(shellContext.getCurUserName());
		authReq.setDeviceId(shellContext.getDeviceID());
		authReq.setDeviceToken(shellContext.getDeviceToken());

		Chain chain = NetInterface.makeChain(new ChainAsynCallback<Response>() {
			// Last response given to process, so onException can attach the error to the step that
			// failed.
			private Response current;

			@Override
			public boolean process(Response resp, Chain chain) throws Exception {
				current = resp;
				// Any response that is not an AuthResponse is handled as the login step's
				// LoginEMPServerResponse.
				if (resp instanceof AuthResponse) {
					return onAuthResponse(activity, delegate, (AuthResponse) resp, chain);
				}
				return onLoginResponse(activity, delegate, (LoginEMPServerResponse) resp, chain);
			}

			@Override
			public void onException(Exception e) {
				current.raiseException("登录失败：" + e.getMessage());
				if (!delegate.isSilentMode()) {
					ShellDialogUtils.alert(activity, current.getError());
				}
				delegate.onFinish(current);
			}
		}, loading);
		// Stored in the chain context under "loading" so holders of the returned chain can reach
		// it.
		chain.getContext().put(CTX_LOADING, loading);
		chain.join(authReq, new AuthResponse()).execute();
		return chain;
	}

	/**
	 * M云认证返回：成功时缓存M云参数并接上EMPServer登录(或单点校验)请求，否则提示错误并结束
	 */
	private static boolean onAuthResponse(Activity activity, AuthDelegate delegate, AuthResponse resp, Chain chain) {
		// Both must hold: the response is ok and its error code is CODE_SUCCESS.
		if (!resp.isOk() || resp.getErrorCode() != Response.CODE_SUCCESS) {
			onAuthError(activity, delegate, resp);
			return false;
		}
		ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
		AuthResponse.CODE_SUCCESS auth = resp.code_success;
		shellContext.cacheMCloudParams(auth.params);
		shellContext.setSecurity(auth.security);
		shellContext.setCurCustName(auth.customerName);
		shellContext.setAppID(auth.appId);
		shellContext.setCurResolvedUserName(auth.loginUser);
		shellContext.setCurInstanceName(auth.instanceName);
		shellContext.setXtOpen(auth.xtOpen);
		shellContext.setServerUrl(auth.url);
		// The EMPServer endpoint and cloud token are set here, before the next request is joined.
		HttpRemoter.setupEMPServerEndPoint(ShellUtils.loginURLParse(auth.url));
		HttpRemoter.regCloudOpToken(auth.authToken);
		// Kept for onLoginResponse, which hands it to afterLoginToEmpServer.
		chain.getContext().put(CTX_AUTH_RESP, resp);

		// SSO is chosen only when both token and token type are non-blank; otherwise password
		// login is used.
		if (!StringUtils.isBlank(shellContext.getSsoToken()) && !StringUtils.isBlank(shellContext.getSsoTokenType())) {
			// 单点登录：由EMPServer校验token
			ValidateRequest req = new ValidateRequest();
			req.setCust3gNo(shellContext.getCurCust3gNo());
			req.setUserName(shellContext.getCurResolvedUserName());
			req.setToken(shellContext.getSsoToken());
			req.setTokenType(shellContext.getSsoTokenType());
			req.setAuthToken(auth.authToken);
			req.setDeviceId(shellContext.getDeviceID());
			req.setDeviceToken(shellContext.getDeviceToken());
			// A veto here or before a password login returns false without calling onFinish.
			if (!delegate.beforeValidate(req)) {
				return false;
			}
			chain.join(req, new LoginEMPServerResponse());
		} else {
			String userName = shellContext.getCurResolvedUserName();
			String password = shellContext.getCurPassword();
			// The password is encoded only when the shell context asks for it; otherwise it is
			// sent as stored.
			if (shellContext.isShould_transfer_encrypted()) {
				password = ShellUtils.encodeLoginInfo(userName, password);
			}
			LoginEMPServerRequest req = new LoginEMPServerRequest();
			req.setCust3gNo(shellContext.getCurCust3gNo());
			req.setUserName(userName);
			req.setPassword(password);
			req.setAuthToken(auth.authToken);
			req.setDeviceId(shellContext.getDeviceID());
			req.setDeviceToken(shellContext.getDeviceToken());
			if (!delegate.beforeLoginToEmpServer(req)) {
				return false;
			}
			chain.join(req, new LoginEMPServerResponse());
		}
		return true;
	}

	private static void onAuthError(Activity activity, AuthDelegate delegate, AuthResponse resp) {
		if (!delegate.isSilentMode()) {
			// Silent mode skips every dialog, but onFinish still runs.
			switch (resp.getErrorCode()) {
			case AuthResponse.ERROR_VERSION_LIMIT:
				// Captured in a final local for the dialog's click listener.
				final String newVersion = resp.error_version_limit.newVersion;
				ShellDialogUtils.showVersionLimitDialog(activity, resp.getError(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShellVersionModule.getInstance().downloadApk(newVersion);
					}
				});
				break;
			case AuthResponse.ERROR_DEVICE_STATUS:
				// A device-status error carries an instruction, which is carried out here.
				handleDeviceInstruction(activity, resp.error_device_status);
				break;
			default:
				// 白名单、许可证、未绑定实例、服务条款、M云不可达及网络错误
				ShellDialogUtils.alert(activity, resp.getError());
				break;
			}
		}
		delegate.onFinish(resp);
	}

	/**
	 * EMPServer登录返回：成功时注册accessToken、保存登录记录并进入主界面
	 */
	private static boolean onLoginResponse(Activity activity, AuthDelegate delegate, LoginEMPServerResponse resp, Chain chain) {
		if (!resp.isOk()) {
			if (!delegate.isSilentMode()) {
				ShellDialogUtils.alert(activity, resp.getError());
			}
			delegate.onFinish(resp);
			return false;
		}
		// The access token is registered before the login record is saved and the home screen
		// opens.
		HttpRemoter.regEMPServerAccessToken(resp.getAccessToken());

		ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
		ShellSPConfigModule shellSP = ShellSPConfigModule.getInstance();
		ShellSPConfigModule.CustSP custSP = new ShellSPConfigModule.CustSP();
		custSP.cust3gNo = shellContext.getCurCust3gNo();
		custSP.customerName = shellContext.getCurCustName();
		// The stored user name is the one entered, not the resolved name sent in the request.
		custSP.userName = shellContext.getCurUserName();
		custSP.password = shellContext.getCurPassword();
		custSP.serverUrl = shellContext.getServerUrl();
		custSP.security = shellContext.getSecurity();
		custSP.ssoMode = shellContext.isSsoMode();
		shellSP.putCustSP(custSP);
		// The auto-login setting is stored per cust3gNo.
		shellSP.setAutoLogin(custSP.cust3gNo, shellContext.isShould_autoLogin());

		AuthResponse authResp = (AuthResponse) chain.getContext().get(CTX_AUTH_RESP);
		// A false result skips the home screen, but onFinish still runs.
		if (delegate.afterLoginToEmpServer(authResp, resp)) {
			ShellUtils.gotoHomeActivity(activity);
		}
		delegate.onFinish(resp);
		return true;
	}

	/**
	 * 执行M云下发的设备指令
	 */
	public static void handleDeviceInstruction(Context ctx, MCloudInstructionInfo info) {
		// An instruction value not listed here does nothing.
		switch (info.instruction) {
		case MCloudInstructionInfo.INSTRUCTION_ALERT:
			ShellDialogUtils.alert(ctx, info.message);
			break;
		case MCloudInstructionInfo.INSTRUCTION_LOCK:
			ShellUtils.broadcastLogoutEvent(ctx);
			ShellUtils.kickOffToLoginShellActivity(ctx, info.message);
			break;
		case MCloudInstructionInfo.INSTRUCTION_ERASE:
			((ShellApplication) ctx.getApplicationContext()).onEraseData();
			ShellUtils.broadcastLogoutEvent(ctx);
			ShellUtils.kickOffToLoginShellActivity(ctx, info.message);
			break;
		}
	}
}
