/*
 * Shows the shell's prompts: an exit confirmation, a version-limit choice, simple alerts, a
 * device-permission input dialog, a download-failure screen and an evaluation prompt. Most helpers
 * get a dialog from DialogFactory, set the message and button texts, and attach listeners that
 * dismiss the dialog before passing the click on to the caller's listener. The download-failure
 * case starts DialogChoiceActivity through an intent instead of building a dialog here.
 * showEvaluationDialog first runs an asynchronous survey check and saves its ids per customer in
 * ShellSPConfigModule. It then prompts only when the server allows it and this customer has not
 * already turned the prompt off.
 */
package com.dornemex.emp.shell.ui.support;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.dravevex.common.async.AsynCallback;
import com.dravevex.utils.AndroidUtils;
import com.dravevex.utils.StringUtils;
import com.dornemex.emp.feedback.net.CheckSurveyRequest;
import com.dornemex.emp.feedback.net.CheckSurveyResponse;
import com.dornemex.emp.net.NetInterface;
import com.dornemex.emp.net.Response;
import com.dornemex.emp.shell.R;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.emp.shell.ui.ShellAppAppraiseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * shell下对话框工具类
 */
public class ShellDialogUtils {
	
	/**
	 * 显示下载新版本失败对话框
	 * @param ctx
	 */
	public static void showVersionDownloadFailDialog(Context ctx){
		// Configuration travels only as intent extras plus a task constant, so no click listener
		// can be handed to this screen.
		Intent intent = new Intent();
		intent.putExtra("btn_positive", AndroidUtils.s(R.string.custom_dialog_btn_retry));
		intent.putExtra("dlg_content", AndroidUtils.s(R.string.custom_dialog_download_apk_failed));
		intent.putExtra("dlg_task", DialogChoiceActivity.TASK_DOWNLOAD_APK);
		// Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context that
		// is not an Activity, so any Context works here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(ctx, DialogChoiceActivity.class);
		ctx.startActivity(intent);
	}
	
	/**
	 * 显示退出应用确认对话框    
	 * @param ctx       当前上下文    
	 * @param okListener OK按钮事件(确定要退出么 OK or No)
	 */
	public static void showExitConfirmDialog(Context ctx,final View.OnClickListener okListener){
		// The dialog is final so the anonymous listeners below can capture it and dismiss it
		// themselves.
		final CustomDialogOkNo exitConfirmDialog = DialogFactory.getChoiceDialog(ctx);
		exitConfirmDialog.setMessage(AndroidUtils.s(R.string.custom_dialog_whether_exit));
		exitConfirmDialog.setPositiveButton(AndroidUtils.s(R.string.custom_dialog_btn_exit), new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				exitConfirmDialog.dismiss();
				// okListener is called without a null check, so callers must pass a non-null
				// listener.
				okListener.onClick(v);
			}});
		exitConfirmDialog.setNegativeButton(AndroidUtils.s(R.string.custom_dialog_alert_btn_negative), new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				exitConfirmDialog.dismiss();
			}});
		exitConfirmDialog.show();
	}
	
	/**
	 * 版本限制相关类型对话框(主要用于登录提示)     
	 * @param ctx 当前上下文
	 * @param msg 要显示的消息提示    
	 * @param okListener OK按钮事件(OK or 取消)
	 */
	public static void showVersionLimitDialog(Context ctx,String msg,final View.OnClickListener okListener){
		final CustomDialogOkNo yesNo = DialogFactory.getChoiceDialog(ctx);
		yesNo.setPositiveButton(AndroidUtils.s(R.string.custom_dialog_version_limit_btn_yes), new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				yesNo.dismiss();
				// As with the exit dialog, okListener must be non-null, and the dialog is already
				// dismissed when it runs.
				okListener.onClick(v);
			}});
		yesNo.setMessage(msg);
		yesNo.setNegativeButton(AndroidUtils.s(R.string.custom_dialog_version_limit_btn_no), new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				yesNo.dismiss();
			}});
		yesNo.show();
	}
	
	/**
	 * 简单alert提示框
	 * @param ctx
	 * @param msg
	 */
	public static void alert(Context ctx,String msg){
		// Passing null means the confirm button only dismisses the dialog.
		alert(ctx,msg,null);
	}
	
	/**
	 * 简单的alert提示框
	 * @param ctx
	 * @param msg
	 * @param okListener
	 */
	public static void alert(Context ctx,String msg,final View.OnClickListener okListener){
		final CustomDialogConfirm alertDialog = DialogFactory.getAlertDialog(ctx);
        // A message that StringUtils.isStrictBlank accepts is replaced by the fixed network failure
        // text. This covers callers passing null.
        alertDialog.setMessage(StringUtils.isStrictBlank(msg)?"网络请求失败":msg);
        String btnText = AndroidUtils.s(R.string.custom_dialog_alert_btn_confirm);
        alertDialog.setPositiveButton(btnText, new android.view.View.OnClickListener(){
            public void onClick(View v) {
            	alertDialog.dismiss();
            	// This null check makes the listener optional here, unlike the other helpers in
            	// this class.
            	if(okListener != null){
            		okListener.onClick(v);
            	}
            }});
        alertDialog.show();
	}
	
	/**
	 * 显示设备权限申请对话框
	 * @param context 当前上下文
	 * @param okListener 确认按钮事件,输入内容放在按钮View的tag中
	 * @return 已显示的对话框
	 */
	public static DeviceApplyInputDialog showDeviceApplyInputDialog(Context context,final View.OnClickListener okListener){
		final DeviceApplyInputDialog alertDialog = DialogFactory.getDeviceApplyInputDialog(context);
    	//对话框按钮文本
        String regPosBtnText = context.getResources().getString(R.string.custom_dialog_reg_device_positive);
        alertDialog.setMessage(AndroidUtils.s(R.string.custom_dialog_device_popedom_msg));
        alertDialog.setPositiveButton(regPosBtnText, new android.view.View.OnClickListener(){
            public void onClick(View v) {
            	alertDialog.dismiss();
            	// The tag is set after dismiss and before the callback, so the listener reads the
            	// entered text with v.getTag(). This replaces any tag the button view already had.
            	v.setTag(alertDialog.getInputText());
            	okListener.onClick(v);
            }});
        String regNegBtnText = context.getResources().getString(R.string.custom_dialog_reg_device_negative);
        alertDialog.setNegativeButton(regNegBtnText, new android.view.View.OnClickListener(){
            public void onClick(View v) {
            	alertDialog.dismiss();
            }});
        alertDialog.show();
        // Returned so callers can keep a reference to the dialog that is already showing.
        return alertDialog;
	}
	
	/**
	 * 显示评价对话框
	 * @param ctx 当前上下文
	 */
	public static void showEvaluationDialog(final Activity ctx){
		final ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
		final ShellSPConfigModule shellSPConfigModule = ShellSPConfigModule.getInstance();
		//检查是否有问卷调查
		CheckSurveyRequest req = new CheckSurveyRequest();
		// The request identifies the current customer number, device and user taken from the
		// shared context singleton.
		req.setCust3gNo(shellContext.getCurCust3gNo());
		req.setDeviceId(shellContext.getDeviceID());
		req.setUserName(shellContext.getCurUserName());
		// The callback runs later, and the cast below assumes the response delivered is the
		// CheckSurveyResponse type given here.
		NetInterface.doSimpleHttpRemoter(req, new CheckSurveyResponse(), new AsynCallback<Response>(){
			@Override
			public void callback(Response r) {
				// A failed response is dropped silently, and no dialog appears.
				if(r.isOk()){
					final CheckSurveyResponse res = (CheckSurveyResponse)r;
					
					String checkResult = res.getCheckResult();
					final String questionnaireID = res.getQuestionnaireID();
					final String logCode = res.getLogCode();
					// Both ids are saved under the current customer number before the prompt
					// decision, so they are stored even when no prompt is shown.
					shellSPConfigModule.putString(shellContext.getCurCust3gNo(), "questionnaireID", questionnaireID);
					shellSPConfigModule.putString(shellContext.getCurCust3gNo(), "logCode", logCode);
					
					//弹出问卷调查对话框
					if(false==shellSPConfigModule.fetchBoolean(shellContext.getCurCust3gNo(), "isEvaluation")&&"true".equals(checkResult)){
						// An analytics event is logged every time the prompt is shown.
						MobclickAgent.onEvent(ctx, "productMsg");
						AndroidUtils.Dialog.confirm(ctx, "提示", "星河移动产品期待您的评价!", "马上就去", "不在提醒", "以后再说", 
								new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// ctx is an Activity, so no NEW_TASK flag is needed. The
										// appraisal screen receives the same ids that were just
										// stored.
										Intent intent = new Intent();
										intent.putExtra("questionnaireID", questionnaireID);
										intent.putExtra("logCode", logCode);
										intent.setClass(ctx, ShellAppAppraiseActivity.class);
										ctx.startActivity(intent);
									}
						}, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Saving true makes the condition above false for this customer on
								// every later call.
								shellSPConfigModule.putBoolean(shellContext.getCurCust3gNo(), "isEvaluation", true);
								dialog.dismiss();
							}
						}, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only dismisses, so the prompt can appear again on a later call
								// while the server still returns "true".
								dialog.dismiss();
							}
						});
					}
				}
			}});
	}
	
}
