/*
 * Builds two stock dialogs: a yes/no confirmation that is shown at once, and a spinning progress
 * dialog that is returned unshown.
 */
package com.dornemex.ecp.android.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
    public static void confirm(Context ctx, String title, String msg, String btnYes, String btnNo,
            DialogInterface.OnClickListener listener) {
        AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
        adb.setPositiveButton(btnYes, listener);
        // A null listener means the No button only dismisses the dialog.
        adb.setNegativeButton(btnNo, null);
        adb.setTitle(title);
        adb.setMessage(msg);

        adb.create().show();
    }

    /**
     * The caller must call show() and, because the dialog cannot be cancelled, must also dismiss
     * it.
     */
    public static ProgressDialog progress(Context context, String msg) {
        ProgressDialog progressDlg = new ProgressDialog(context);
        progressDlg.setMessage(msg);
        progressDlg.setIndeterminate(true);
        progressDlg.setCancelable(false);
        return progressDlg;
    }
}
