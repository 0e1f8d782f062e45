/*
 * Shares one progress dialog across requestCount async loads. Only the first showLoading call
 * opens it, each hideLoading counts down, and the dialog closes when the count reaches zero. One
 * instance must be passed to every task in the group.
 */
package com.dornemex.ecp.android.utils;

import android.content.Context;

import com.dornemex.ecp.android.view.ZProgressDialog;

/**
 * 连续加载，一个异步任务，只有当最后一个加载运行完的时候，才会取消加载dialog
 * 
 */
public class ContinuedLoadingCallback implements LoadingCallback {

	private ZProgressDialog loadingDialog;
	private CharSequence message;
	private int requestCount;
	private int counter;

	public ContinuedLoadingCallback(CharSequence message, int requestCount) {
		this.message = message;
		this.requestCount = requestCount;
		counter = requestCount;
	}

	@Override
	public void showLoading(Context ctx) {
		// 第一次启动，显示加载dialog
		if (loadingDialog == null && counter == requestCount) {
			loadingDialog = ZProgressDialog.show(ctx, message, true, false);
			loadingDialog.show();
		}
	}

	@Override
	public void hideLoading(Context ctx) {
		// 剩余请求次数
		counter--;

		// 最后一个请求完成，关闭加载dialog
		if (counter == 0) {
			closeLoading(ctx);
		}
	}

	@Override
	public void closeLoading(Context ctx) {
		// Can also be called directly to dismiss early; it does not reset counter.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

}
