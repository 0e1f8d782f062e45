/*
 * Shows a web survey page for rating the app and connects it back to native code. onCreate first
 * takes the questionnaire ID and log code from the launching intent. If either is blank, it reads
 * that value from preferences stored under the current customer number. It then loads the survey
 * URL with those values plus app, user and device identifiers. Three JavaScript bridge objects let
 * the page open the feedback screen, record a submitted evaluation, or prompt about a missing
 * rating.
 */
package com.dornemex.emp.shell.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dravevex.utils.AndroidUtils;
import com.dravevex.utils.StringUtils;
import com.dornemex.emp.feedback.ui.FeedbackActivity;
import com.dornemex.emp.shell.R;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.emp.shell.trace.TraceActivity;
import com.umeng.analytics.MobclickAgent;

public class ShellAppAppraiseActivity extends TraceActivity {
	/**
	 * Both are shared singletons, and the current customer number from contextParam is the key for
	 * every preference read and write in this class.
	 */
	ShellContextParamsModule contextParam = ShellContextParamsModule.getInstance();
	ShellSPConfigModule shellSPConfigModule = ShellSPConfigModule.getInstance();
	private WebView webview;
	private String questionnaireID;/* 调查问卷id */
	private String logCode;/* 操作日志Code */

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		questionnaireID = getIntent().getStringExtra("questionnaireID");
		logCode = getIntent().getStringExtra("logCode");

		// A blank or absent extra falls back to the value saved under the current customer number,
		// so the screen can be opened without extras.
		if (StringUtils.isBlank(questionnaireID)) {
			questionnaireID = shellSPConfigModule.fetchString(contextParam.getCurCust3gNo(), "questionnaireID");
		}
		if (StringUtils.isBlank(logCode)) {
			logCode = shellSPConfigModule.fetchString(contextParam.getCurCust3gNo(), "logCode");
		}

		setContentView(R.layout.shell_app_appraise_activity);

		findViewById(R.id.shell_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/** 以下对webview进行优化处理 **/

		webview = (WebView) findViewById(R.id.app_appraise_wv);
		webview.setInitialScale(1);// 为0代表100%，20代表%20
		webview.getSettings().setJavaScriptEnabled(true);// 支持javascript
		webview.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		webview.getSettings().setUseWideViewPort(true);// 将图片调整到适合webview的大小
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setScrollbarFadingEnabled(false);// 设置滚动条的样式
		webview.getSettings().setBuiltInZoomControls(true);
		// The second argument is the global name the page's script calls, so EMP, EMP2 and EMP3
		// must match the names used by the survey page.
		webview.addJavascriptInterface(new FeedBackClient(), "EMP");// 反馈
		webview.addJavascriptInterface(new EvaluateClient(), "EMP2");// 评分结果提交
		webview.addJavascriptInterface(new WarningClient(), "EMP3");// 空评分结果提交

		// The eight %s slots are filled in order by the format call below. Every value except the
		// literal device string is URI-encoded, so spaces or ampersands in an ID cannot split the
		// query.
		String url = "http://mcloud.example/mcloud/pages/survey/appEvaluation.jsp?appid=%s&version=%s&mid=%s&userid=%s&device=%s&questionnaireiD=%s&logcode=%s&deviceid=%s";
		String appid = contextParam.getAppClientID();
		String version = AndroidUtils.System.getVersionName();
		String mid = contextParam.getCurCust3gNo();
		String userid = contextParam.getCurUserName();
		String device = "android";
		webview.loadUrl(String.format(url, Uri.encode(appid), Uri.encode(version), Uri.encode(mid), Uri.encode(userid), device,
				Uri.encode(questionnaireID), Uri.encode(logCode), Uri.encode(contextParam.getDeviceID())));
		// The productEval analytics event is recorded each time the screen is created, not each
		// time a rating is submitted.
		MobclickAgent.onEvent(this, "productEval");
	}

	// 注册调用
	class EvaluateClient {
		/**
		 * The page calls this through EMP2 after a rating is submitted. It stores isEvaluation as
		 * true under the current customer number, then shows a confirmation whose two buttons only
		 * dismiss it.
		 */
		@JavascriptInterface
		public void evaluate() {
			shellSPConfigModule.putBoolean(contextParam.getCurCust3gNo(), "isEvaluation", true);
			AndroidUtils.Dialog.confirm(ShellAppAppraiseActivity.this, "评价结果", "评价结果已提交，感谢您的及时评价!", "取消", "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}
	}

	class FeedBackClient {
		/**
		 * The page calls this through EMP. It starts FeedbackActivity without finishing this
		 * screen, so the survey stays beneath it.
		 */
		@JavascriptInterface
		public void feedback() {
			Intent intent = new Intent();
			intent.setClass(ShellAppAppraiseActivity.this, FeedbackActivity.class);
			ShellAppAppraiseActivity.this.startActivity(intent);
		}
	}

	class WarningClient {
		/**
		 * The page calls this through EMP3 when a rating is submitted empty. It only shows a
		 * one-button prompt asking for matching scores.
		 */
		@JavascriptInterface
		public void warning() {
			AndroidUtils.Dialog.confirm(ShellAppAppraiseActivity.this, "提示", "请给评价项相符的评分,谢谢!", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});// 确定
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
