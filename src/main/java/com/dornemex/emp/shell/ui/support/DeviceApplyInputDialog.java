/*
 * Confirmation dialog with an extra text box, built on CustomDialogOkNo with its own layout and
 * ids.
 */
package com.dornemex.emp.shell.ui.support;

import android.content.Context;
import android.widget.EditText;

import com.dornemex.emp.shell.R;

/**
 * 设备权限申请对话框,用户可输入申请说明
 */
public class DeviceApplyInputDialog extends CustomDialogOkNo {
	private EditText inputBox;

	public DeviceApplyInputDialog(Context context) {
		super(context, R.layout.shell_dialog_device_apply_input, R.id.idDeviceApplyInputContent,
				R.id.idDeviceApplyInputBtnOK, R.id.idDeviceApplyInputBtnNO);
		// Looked up only after super has set the content view, so it must follow the super call.
		inputBox = (EditText) findViewById(R.id.idDeviceApplyInputBox);
	}

	public String getInputText() {
		// The text is returned untrimmed; an empty box gives an empty string.
		return inputBox.getText().toString();
	}
}
