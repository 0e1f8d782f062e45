/*
 * Shows the flow chart of one inbox item in a WebView, loading a server page addressed by the
 * inbox id and the session token.
 */
package com.dornemex.ecp.android.workflow.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.dornemex.ecp.android.common.Config;
import com.dornemex.ecp.android.workflow.R;

public class FileWorkflowActivity extends ActionBarActivity{
	private int inboxId;
	private WebView wv_flow;
	/**
	 * Relative path appended to the server URL; the inbox id follows the trailing "=".
	 */
	private String flow_url="/../plugins/mobile/workflowFileinbox_mobile_flowshow.jsp?inboxId=";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_workflow);
		inboxId=getIntent().getIntExtra("inboxId",0);
		initView();
		
	}

	private void initView() {
		initActionBar();
		setActionTitle("流程图");
		wv_flow = (WebView)findViewById(R.id.wv_flow);
		// JavaScript is enabled for the loaded page, and zoom with built-in controls lets the user
		// enlarge the chart.
		wv_flow.getSettings().setJavaScriptEnabled(true);
		wv_flow.getSettings().setSupportZoom(true);  
		wv_flow.getSettings().setBuiltInZoomControls(true);  

		// With inboxId 42 the query becomes "?inboxId=42&tokenId=" followed by the value of
		// Config.getToken().
		String url = Config.getServerUrl()+flow_url+inboxId+"&tokenId="+Config.getToken();
		wv_flow.loadUrl(url);

	}

}
