/*
 * Static factory methods that each build a new dialog object from the given Context on every call;
 * nothing is cached or shared between calls.
 */
package com.dornemex.emp.shell.ui.support;

import android.content.Context;

/**
 * shell下对话框的创建
 */
public class DialogFactory {

	public static CustomDialogOkNo getChoiceDialog(Context ctx) {
		return new CustomDialogOkNo(ctx);
	}

	public static CustomDialogConfirm getAlertDialog(Context ctx) {
		return new CustomDialogConfirm(ctx);
	}

	public static DeviceApplyInputDialog getDeviceApplyInputDialog(Context ctx) {
		return new DeviceApplyInputDialog(ctx);
	}
}
