/*
 * Ways of showing and hiding a loading indicator around async work. EMPTY does nothing,
 * DefaultLoadingCallback uses a standard ProgressDialog, and ZLoadingCallback uses ZProgressDialog
 * and can report when the user cancels. hideLoading ends one request and closeLoading forces the
 * indicator off; both dialog classes here treat the two the same.
 */
package com.dornemex.ecp.android.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dornemex.ecp.android.view.ZProgressDialog;

public interface LoadingCallback {

	/**
	 * Holds no state, so one instance serves every caller.
	 */
	public static LoadingCallback EMPTY = new EmptyLoadingCallback();

	public void showLoading(Context ctx);

	public void hideLoading(Context ctx);

	public void closeLoading(Context ctx);

	static class EmptyLoadingCallback implements LoadingCallback {
		@Override
		public void showLoading(Context ctx) {

		}

		@Override
		public void hideLoading(Context ctx) {
		}

		@Override
		public void closeLoading(Context ctx) {
		}
	}

	static class DefaultLoadingCallback implements LoadingCallback {

		private ProgressDialog loadingDialog;
		private CharSequence title;
		private CharSequence message;

		public DefaultLoadingCallback(CharSequence title, CharSequence message) {
			this.title = title;
			this.message = message;
		}

		/**
		 * With no arguments, title and message stay null.
		 */
		public DefaultLoadingCallback() {
		}

		@Override
		public void showLoading(Context ctx) {
			// Each instance opens its dialog at most once: loadingDialog stays set after dismiss,
			// so a second showLoading shows nothing.
			if (loadingDialog == null) {
				loadingDialog = ProgressDialog.show(ctx, title, message);
				loadingDialog.show();
			}
		}

		@Override
		public void hideLoading(Context ctx) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}

		@Override
		public void closeLoading(Context ctx) {
			hideLoading(ctx);
		}

	}

	/**
	 * Member classes of an interface are implicitly static, so this can be created without an
	 * outer instance.
	 */
	public class ZLoadingCallback implements LoadingCallback {

		private ZProgressDialog loadingDialog;
		private Dialog mDialog;
		private CharSequence message;
		private boolean cancelable = false;
		Callback<Exception> exceptionCallback;

		public ZLoadingCallback(CharSequence message, boolean cancelable,
				Callback<Exception> exceptionCallback) {
			this.message = message;
			this.cancelable = cancelable;
			this.exceptionCallback = exceptionCallback;
		}

		public ZLoadingCallback() {
		}

		@Override
		public void showLoading(Context ctx) {
			if (loadingDialog == null) {
				loadingDialog = ZProgressDialog.show(ctx, message, true,
						cancelable);
				// On cancel, an AsyncTaskUtils.CancelledException is sent to exceptionCallback,
				// which must then be non-null; the no-argument constructor leaves cancelable
				// false, so it never adds this listener.
				if (cancelable) {
					loadingDialog
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									exceptionCallback
											.onCallback(new AsyncTaskUtils.CancelledException());
									dialog.dismiss();
								}
							});
				}
				loadingDialog.show();
			}
		}

		@Override
		public void hideLoading(Context ctx) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}

		@Override
		public void closeLoading(Context ctx) {
			hideLoading(ctx);
		}

	}

}
