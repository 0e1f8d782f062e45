/*
 * Settings screen whose two slide switches read and write the remember-password and auto-login
 * flags in Config. A button empties the attachment cache, and a text link opens the Umeng feedback
 * screen.
 */
package com.dornemex.ecp.android.workflow.ui;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dornemex.ecp.android.common.Config;
import com.dornemex.ecp.android.common.Constants;
import com.dornemex.ecp.android.utils.AndroidUtils;
import com.dornemex.ecp.android.utils.FileUtils;
import com.dornemex.ecp.android.view.SlideButton;
import com.dornemex.ecp.android.workflow.R;
import com.umeng.fb.UMFeedbackService;

public class SettingActivity extends ActionBarActivity {
	private Button btn_clear;
	private SlideButton sb_repwd;
	private SlideButton sb_autologin;
	private TextView tv_feedback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		initView();
	}
	
	private void initView() {
		initActionBar();
		setActionTitle(getString(R.string.setting));
		sb_repwd = (SlideButton) findViewById(R.id.sb_repwd);
		sb_autologin = (SlideButton) findViewById(R.id.sb_autologin);
		btn_clear = (Button)findViewById(R.id.btn_clear);
		tv_feedback = (TextView)findViewById(R.id.tv_feedback);
		
		btn_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearCache();
			}
		});
		
		// Each switch is set from Config before its listener is attached, and every toggle is
		// written straight back to Config with no confirm step.
		sb_repwd.setSwitchState(Config.isRemember());
		sb_repwd.setOnSwitchListener(new SlideButton.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				Config.setRemember(isSwitchOn);
			}
		});
		
		sb_autologin.setSwitchState(Config.isAutologin());
		sb_autologin.setOnSwitchListener(new SlideButton.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				Config.setAutologin(isSwitchOn);
			}
		});
		
		tv_feedback.setClickable(true);
		
		tv_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMFeedbackService.openUmengFeedbackSDK(SettingActivity.this);
			}
		});
	}
	
	private void clearCache() {
		// The target is the workflow attachment folder under external storage; the toast is shown
		// once delAllFile returns.
		FileUtils.delAllFile(Environment.getExternalStorageDirectory() + Constants.WORKFLOW_ATTACHMENT_PATH);
		AndroidUtils.toastShort("缓存数据已清除");
	}
	
}
