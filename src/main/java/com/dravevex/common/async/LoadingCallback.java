/*
 * Lets asynchronous work show, relabel and hide a loading indicator without knowing how it is
 * drawn. DefaultLoadingCallback backs it with a progress dialog on the given activity. EMPTY is a
 * shared no-op for callers that want no UI.
 */
package com.dravevex.common.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.dravevex.R;
import com.dravevex.dialog.DialogUtils;
import com.dravevex.utils.AndroidUtils;

public interface LoadingCallback {
    public static final LoadingCallback EMPTY = new EmptyLoadingCallback();

    void hideLoading();

    void setMessage(String message);

    void showLoading();

    public static class DefaultLoadingCallback implements LoadingCallback {
        Activity ctx;
        ProgressDialog loadingDialog;
        boolean cancelable = false;
        DialogInterface.OnCancelListener listener = null;

        public DefaultLoadingCallback(Activity ctx) {
            this.ctx = ctx;
        }

        public DefaultLoadingCallback(Activity ctx, boolean cancelable) {
            this.ctx = ctx;
            this.cancelable = cancelable;
        }

        @Override
        public void showLoading() {
            // The null check makes repeated calls harmless: only the first one builds and shows a
            // dialog, until hideLoading clears it.
            if (this.loadingDialog == null) {
                this.loadingDialog = DialogUtils.getProgressDlg(this.ctx, AndroidUtils.s(R.string.gzit_loading_dialog_content));
                this.loadingDialog.setCancelable(this.cancelable);
                // Cancelability and the listener are applied only here, so setOnCancelListener
                // must be called before showLoading to affect the dialog.
                this.loadingDialog.setOnCancelListener(this.listener);
                this.loadingDialog.show();
            }
        }

        public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.listener = listener;
        }

        @Override
        public void hideLoading() {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
                // Clearing the field lets the next showLoading create a fresh dialog.
                this.loadingDialog = null;
            }
        }

        @Override
        public void setMessage(String s) {
            // Messages set while no dialog is showing are dropped, not kept for a later
            // showLoading.
            if (this.loadingDialog != null) {
                this.loadingDialog.setMessage(s);
            }
        }
    }

    public static class EmptyLoadingCallback implements LoadingCallback {
        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void setMessage(String message) {
        }
    }
}
