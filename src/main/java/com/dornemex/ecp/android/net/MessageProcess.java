/*
 * Runs a request through AsyncTaskUtils.doAsync and routes the filled Response either straight to
 * a caller's callback or through shared error handling. The seven-argument send does the work, and
 * the other overloads fill in its defaults. On the shared path, a failure or session expiry shows
 * an alert dialog and suppresses the caller's callback. A device-not-registered error offers to
 * submit a registration, which is sent with a direct callback and so skips the shared handling.
 */
package com.dornemex.ecp.android.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dornemex.ecp.android.common.Config;
import com.dornemex.ecp.android.common.Constants;
import com.dornemex.ecp.android.message.DeviceRegisterRequest;
import com.dornemex.ecp.android.message.DeviceRegisterResponse;
import com.dornemex.ecp.android.utils.AndroidUtils;
import com.dornemex.ecp.android.utils.AsyncTaskUtils;
import com.dornemex.ecp.android.utils.Callback;
import com.dornemex.ecp.android.utils.LoadingCallback;
import com.dornemex.ecp.android.utils.StringUtils;
import com.dornemex.ecp.android.workflow.R;
import com.dornemex.emp.shell.ui.ShellApplication;

import java.util.concurrent.Callable;

/**
 * 消息处理
 */
public class MessageProcess {

	/**
	 * 异步发送，避免UI线程阻塞AsyncTask
	 * 
	 * @param ctx
	 * @param httpHelper
	 * @param req
	 * @param resp
	 * @param pCallback
	 */
	public static void send(final Context ctx, final HttpRESTHelper httpHelper,
			final Request req, final Response resp,
			final Callback<Response> pCallback) {
		// Passes no loading indicator and no direct callback, so the shared error handling
		// applies.
		send(ctx, httpHelper, req, resp, pCallback, null, null);
	}
	/**
	 * 异步发送，避免UI线程阻塞AsyncTask
	 * 
	 * @param ctx
	 * @param httpHelper
	 * @param req
	 * @param resp
	 */
	public static void send(final Context ctx, final HttpRESTHelper httpHelper,
			final Request req, final Response resp) {
		// Uses a default ZLoadingCallback and no result callback, so only the shared error dialogs
		// report the outcome.
		send(ctx, httpHelper, req, resp, null, new LoadingCallback.ZLoadingCallback(), null);
	}

	/**
	 * 异步发送，避免UI线程阻塞AsyncTask
	 * 
	 * @param ctx
	 * @param httpHelper
	 * @param req
	 * @param resp
	 * @param loadingCallback
	 */
	public static void send(final Context ctx, final HttpRESTHelper httpHelper,
			final Request req, final Response resp,
			final LoadingCallback loadingCallback) {
		send(ctx, httpHelper, req, resp, null, loadingCallback, null);
	}

	/**
	 * 异步发送，避免UI线程阻塞AsyncTask
	 * 
	 * @param ctx
	 * @param httpHelper
	 * @param req
	 * @param resp
	 * @param pCallback
	 * @param loadingCallback
	 * @param cb
	 */
	public static void send(final Context ctx, final HttpRESTHelper httpHelper,
			final Request req, final Response resp,
			final Callback<Response> pCallback,
			final LoadingCallback loadingCallback, Callback<Response> cb) {
		// A direct callback receives the Response as it is and replaces the shared error handling;
		// pCallback is ignored in this branch.
		if (cb != null) {
			AsyncTaskUtils.doAsync(ctx, new Callable<Response>() {
				@Override
				public Response call() throws Exception {
					// The same resp object is filled and returned, so the caller's reference sees
					// the result.
					httpHelper.doRequest(req, resp);
					return resp;
				}
			}, cb, loadingCallback);
		} else {
			AsyncTaskUtils.doAsync(ctx, new Callable<Response>() {
				@Override
				public Response call() throws Exception {
					httpHelper.doRequest(req, resp);
					return resp;
				}
			}, new Callback<Response>() {
				@Override
				public void onCallback(Response pCallbackValue) {
					// The loading indicator is closed here only when the request failed.
					if (!pCallbackValue.isOk()) {
						if (loadingCallback != null) {
							loadingCallback.closeLoading(ctx);
						}
					}
					// pCallback runs only for a Response that is ok and not marked session-out.
					if (!handleCommonError(ctx, resp)) {
						if (pCallback != null) {
							pCallback.onCallback(pCallbackValue);
						}
					}
				}
			}, loadingCallback);
		}
	}
	// 公共异常处理
	private static boolean handleCommonError(Context ctx, Response resp) {
		// Returns true when an error dialog was shown. A session-out flag takes precedence over
		// the error code; otherwise any non-ok Response counts as an error, and its code chooses
		// the dialog.
		boolean isCommonError = true;
		if (resp.isSessionOut()) {
			handleSessionTimeout(ctx, resp);
		} else {
			if (!resp.isOk()) {
				switch (resp.getErrorCode()) {
				case Response.ERROR_SESSION_TIME_OUT:
					handleSessionTimeout(ctx, resp);
					break;
				case Response.ERROR_DEVICE_NOT_REGISTER:
					handleDeviceNoReg(ctx, resp);
					break;
				default:
					handleDefaultError(ctx, resp);
					break;
				}
			} else {
				isCommonError = false;
			}
		}
		return isCommonError;
	}
	/**
	 * 默认错误处理
	 * 
	 * @param context
	 * @param msg
	 */
	private static void handleDefaultError(Context context, Response msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		String content = msg.getError();
		if (!StringUtils.hasText(content)) {
			// Falls back to a generic network error text when the Response carries none.
			content = context.getResources().getString(R.string.error_net_request);
		}

		dialog.setMessage(content);
		dialog.setPositiveButton(context.getResources().getString(R.string.alert_confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Session过期处理
	 * 
	 * @param context
	 * @param msg
	 */
	private static void handleSessionTimeout(final Context context, Response msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		String error = msg.getError();
		if (StringUtils.hasText(error)) {
			dialog.setMessage(error);
		} else {
			dialog.setMessage("用户登录会话已过期!");
		}
		dialog.setPositiveButton(context.getResources().getString(R.string.alert_confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The shell kicks off to the login screen and broadcasts the logout, which closes the lists.
						((ShellApplication) context.getApplicationContext()).onTimeOut();
					}
				});
		dialog.show();
	}

	/**
	 * 设备未注册处理
	 * 
	 * @param context
	 * @param msg
	 */
	private static void handleDeviceNoReg(final Context context, Response msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		String content = msg.getError();
		dialog.setTitle("设备注册申请");
		if (!StringUtils.hasText(content)) {
			content = context.getResources().getString(R.string.error_net_request);
		}

		dialog.setMessage(content);
		dialog.setPositiveButton(context.getResources().getString(
				com.dornemex.ecp.android.R.string.custom_dialog_reg_device_positive),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String memo = "";
						dialog.dismiss();
						// The registration is submitted with an empty memo.
						remoteRegDevice(context, memo);
					}
				});
		dialog.setNegativeButton(context.getResources().getString(
				com.dornemex.ecp.android.R.string.custom_dialog_reg_device_negative),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * 远程注册设备
	 * 
	 * @param ctx
	 * @param memo
	 */
	public static void remoteRegDevice(Context ctx, String memo) {
		DeviceRegisterRequest req = new DeviceRegisterRequest();
		req.setCust3gNo(Config.getCust3gNum());
		req.setAppClientId(Constants.APP_ID);
		req.setDeviceId(AndroidUtils.System.genFakeDeviceId());
		req.setUserName(Config.getUserName());
		req.setMemo(memo);
		// The callback takes the response directly (no loading indicator, no shared error dialog),
		// so only a toast reports the outcome, a failure too.
		send(ctx, new BosHttpRESTHelper(), req, new DeviceRegisterResponse(), null, null,
				new Callback<Response>() {
					@Override
					public void onCallback(Response pCallbackValue) {
						if (!pCallbackValue.isOk()) {
							AndroidUtils.toastShort("设备注册申请提交失败:"
									+ pCallbackValue.getError());
						} else {
							AndroidUtils.toastShort("设备注册申请已经提交");
						}
					}
				});
	}
}
