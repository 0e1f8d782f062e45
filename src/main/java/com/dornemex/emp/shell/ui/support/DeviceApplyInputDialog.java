package com.dornemex.emp.shell.ui.support;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.emp.shell.R;

/**
 * 设备权限申请对话框,用户可输入申请说明
 */
public class DeviceApplyInputDialog extends Dialog {
	private TextView contentTV;
	private EditText inputBox;
	private Button okBtn;
	private Button noBtn;

	public DeviceApplyInputDialog(Context context) {
		super(context, R.style.custom_dialog_style);
		setContentView(R.layout.shell_dialog_device_apply_input);
		contentTV = (TextView) findViewById(R.id.idDeviceApplyInputContent);
		inputBox = (EditText) findViewById(R.id.idDeviceApplyInputBox);
		okBtn = (Button) findViewById(R.id.idDeviceApplyInputBtnOK);
		noBtn = (Button) findViewById(R.id.idDeviceApplyInputBtnNO);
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

	public String getInputText() {
		return inputBox.getText().toString();
	}
}
