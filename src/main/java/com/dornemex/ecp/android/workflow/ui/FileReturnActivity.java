/*
 * Returns an inbox item: when the right action-bar button is pressed, the opinion the user typed
 * is sent with the inbox id, and on a response the screen reports RESULT_OK to its caller and
 * closes.
 */
package com.dornemex.ecp.android.workflow.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dornemex.ecp.android.message.CommonResponse;
import com.dornemex.ecp.android.message.FileReturnRequest;
import com.dornemex.ecp.android.net.EcpHttpRESTHelper;
import com.dornemex.ecp.android.net.MessageProcess;
import com.dornemex.ecp.android.net.Response;
import com.dornemex.ecp.android.utils.Callback;
import com.dornemex.ecp.android.workflow.R;

public class FileReturnActivity extends ActionBarActivity {
	private Integer inboxId;
	private EditText et_opinion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_return);
		inboxId=getIntent().getIntExtra("inboxId", 0);
		initView();
	
	}

	private void initView() {
		initActionBar();
		setActionTitle("退回");
		// iv_right comes from ActionBarActivity; here it becomes the submit button.
		iv_right.setText(R.string.flow_approval);
		iv_right.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				fileReturn();
			}
		});
		iv_right.setVisibility(View.VISIBLE);
		et_opinion=(EditText)findViewById(R.id.et_opinion);
	}

	private void fileReturn() {
		// The trimmed opinion is sent even when it is empty.
		String opinion = et_opinion.getText().toString().trim();
		FileReturnRequest req=new FileReturnRequest();
		req.setInboxId(inboxId);
		req.setRemark(opinion);
		MessageProcess.send(this, new EcpHttpRESTHelper(),req,new CommonResponse(), new Callback<Response>(){
			@Override
			public void onCallback(Response pCallbackValue) {
				// The caller receives RESULT_OK only from this callback.
				setResult(Activity.RESULT_OK);// 标记退回成功
				finish();
			}
		});
	}

}
