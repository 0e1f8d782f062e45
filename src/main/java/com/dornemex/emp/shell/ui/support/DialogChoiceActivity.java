/*
 * Activity shown as a two-button choice dialog, so it can be launched where only a non-Activity
 * context is at hand. It reads its texts and a task code from the intent extras; the positive
 * button runs the task if it knows it and then closes, the negative one only closes.
 */
package com.dornemex.emp.shell.ui.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dornemex.emp.shell.R;
import com.dornemex.emp.shell.module.ShellVersionModule;

/**
 * 以窗口形式显示的选择对话框,可由非Activity的上下文打开
 * extras: btn_positive 确定按钮文本, dlg_content 提示内容, dlg_task 确定后执行的任务
 */
public class DialogChoiceActivity extends Activity {
	/**
	 * 重新下载新版本安装包
	 */
	public static final int TASK_DOWNLOAD_APK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shell_dialog_choice);

		Intent intent = getIntent();
		// A missing extra gives 0, which matches no task, so the positive button then only closes
		// the screen.
		final int task = intent.getIntExtra("dlg_task", 0);
		((TextView) findViewById(R.id.choiceDialogContent)).setText(intent.getStringExtra("dlg_content"));

		Button positiveBtn = (Button) findViewById(R.id.choiceDialogBtnPositive);
		positiveBtn.setText(intent.getStringExtra("btn_positive"));
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (task == TASK_DOWNLOAD_APK) {
					// Replays the URL stored by ShellVersionModule's last downloadApk call.
					ShellVersionModule.getInstance().retryDownload();
				}
				finish();
			}
		});

		findViewById(R.id.choiceDialogBtnNegative).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
