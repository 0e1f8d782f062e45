package com.dornemex.emp.shell.ui.support;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dornemex.emp.shell.R;

/**
 * 带确定和取消两个按钮的对话框
 */
public class CustomDialogOkNo extends Dialog {
	private TextView contentTV;
	private Button okBtn;
	private Button noBtn;

	public CustomDialogOkNo(Context context) {
		super(context, R.style.custom_dialog_style);
		setContentView(R.layout.shell_dialog_content_ok_no);
		contentTV = (TextView) findViewById(R.id.idDialogOkNoContent);
		okBtn = (Button) findViewById(R.id.idDialogOkNoBtnOK);
		noBtn = (Button) findViewById(R.id.idDialogOkNoBtnNO);
	}

	public void setMessage(String msg) {
		contentTV.setText(msg);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		okBtn.setText(text);
		okBtn.setOnClickListener(listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		noBtn.setText(text);
		noBtn.setOnClickListener(listener);
	}
}
