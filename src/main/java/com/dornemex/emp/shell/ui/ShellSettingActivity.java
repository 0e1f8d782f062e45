/*
 * Shows the current user and version, opens the appraisal and feedback screens, checks for unread
 * feedback replies each time the screen resumes, and logs out. The user data comes from the shared
 * ShellContextParamsModule, so it reflects whatever the login path stored there.
 */
package com.dornemex.emp.shell.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravevex.utils.AndroidUtils;
import com.dornemex.emp.commons.ShellUtils;
import com.dornemex.emp.feedback.FeedBackController;
import com.dornemex.emp.feedback.ui.FeedbackActivity;
import com.dornemex.emp.shell.R;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.trace.TraceActivity;

/**
 * 设置界面:当前用户,版本,评价,意见反馈(有新回复时显示提示)和注销
 * 
 */
public class ShellSettingActivity extends TraceActivity {
	private ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
	private TextView newIndicatorTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shell_setting_activity);

		TextView userNameTV = (TextView) findViewById(R.id.shell_user_name_tv);
		userNameTV.setText(shellContext.getCurUserName());

		TextView versionTV = (TextView) findViewById(R.id.shell_version_view);
		versionTV.setText("当前版本 V" + AndroidUtils.System.getVersionName());

		findViewById(R.id.shell_appraise_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShellSettingActivity.this, ShellAppAppraiseActivity.class));
			}
		});

		// 意见反馈
		newIndicatorTV = (TextView) findViewById(R.id.shell_new_indicator_tv);
		findViewById(R.id.shell_group_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShellSettingActivity.this, FeedbackActivity.class));
			}
		});

		findViewById(R.id.logout_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every resume, so the marker is refreshed after the user comes back from the
		// feedback screen.
		checkFeedbackReply();
	}

	/**
	 * 意见反馈有未读回复时显示提示,查询需要访问网络,在后台进行
	 */
	private void checkFeedbackReply() {
		final FeedBackController controller = FeedBackController.getInstance();
		// init is only called while the controller is not yet initialised, so it receives the
		// customer and user current at that first call.
		if (!controller.isInited()) {
			controller.init(getApplicationContext(), shellContext.getAppID(), shellContext.getCurCust3gNo(), shellContext.getCurUserName());
		}
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// Runs off the main thread because the check goes over the network; the result is
				// applied in onPostExecute on the main thread.
				return controller.isNeedUpdate();
			}

			@Override
			protected void onPostExecute(Boolean needUpdate) {
				newIndicatorTV.setVisibility(needUpdate ? View.VISIBLE : View.GONE);
			}
		}.execute();
	}

	/**
	 * 注销:通知EMPServer,关闭已打开的界面,清除密码等登录信息,回到登录界面
	 */
	private void logout() {
		// Runs before clearEmpContext, so the logout message and broadcast are issued while the
		// current context values still exist.
		ShellUtils.sendLogoutMessageToEMPServer();
		ShellUtils.broadcastLogoutEvent(this);
		ShellUtils.clearEmpContext();
		ShellUtils.gotoLoginActivity(this);
		// Finishing drops the settings screen, so Back from the login screen does not return to
		// it.
		finish();
	}
}
