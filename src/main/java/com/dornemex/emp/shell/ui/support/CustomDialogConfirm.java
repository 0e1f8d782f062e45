/*
 * Single-button dialog in the custom style; the constructor sets the layout and looks up the text
 * and button, so setMessage and setPositiveButton work any time after construction.
 */
package com.dornemex.emp.shell.ui.support;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dornemex.emp.shell.R;

/**
 * 只有一个确定按钮的提示对话框
 */
public class CustomDialogConfirm extends Dialog {
	private TextView contentTV;
	private Button okBtn;

	public CustomDialogConfirm(Context context) {
		super(context, R.style.custom_dialog_style);
		setContentView(R.layout.shell_dialog_content_confirm);
		contentTV = (TextView) findViewById(R.id.idDialogConfirmContent);
		okBtn = (Button) findViewById(R.id.idDialogConfirmBtnOK);
	}

	public void setMessage(String msg) {
		contentTV.setText(msg);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		okBtn.setText(text);
		// The listener replaces any earlier one, and a click does not dismiss the dialog unless
		// the listener does.
		okBtn.setOnClickListener(listener);
	}
}
