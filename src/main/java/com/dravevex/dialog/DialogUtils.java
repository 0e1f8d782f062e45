/*
 * Builds an indeterminate progress dialog that the Back key cannot dismiss; it is returned
 * unshown, so the caller both shows and dismisses it.
 */
package com.dravevex.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

public class DialogUtils {

    /**
     * 返回未显示的进度对话框，由调用方show/dismiss
     */
    public static ProgressDialog getProgressDlg(Activity ctx, String msg) {
        ProgressDialog progressDlg = new ProgressDialog(ctx);
        progressDlg.setMessage(msg);
        progressDlg.setIndeterminate(true);
        progressDlg.setCancelable(false);
        return progressDlg;
    }
}
