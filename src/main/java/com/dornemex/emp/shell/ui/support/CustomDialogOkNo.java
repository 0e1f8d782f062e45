/*
 * Two-button dialog whose message and buttons are looked up by ids, so subclasses can reuse the
 * same setters with another layout.
 */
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
		// Default layout and ids; all four must belong together.
		this(context, R.layout.shell_dialog_content_ok_no, R.id.idDialogOkNoContent, R.id.idDialogOkNoBtnOK, R.id.idDialogOkNoBtnNO);
	}

	/**
	 * 同样的内容和两个按钮放在另一个布局中
	 */
	protected CustomDialogOkNo(Context context, int layoutId, int contentId, int okId, int noId) {
		// The given layout must contain all three ids, otherwise the fields stay null and the
		// setters throw.
		super(context, R.style.custom_dialog_style);
		setContentView(layoutId);
		contentTV = (TextView) findViewById(contentId);
		okBtn = (Button) findViewById(okId);
		noBtn = (Button) findViewById(noId);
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
		// As with the positive button, a click does not close the dialog unless the listener does.
		noBtn.setOnClickListener(listener);
	}
}
