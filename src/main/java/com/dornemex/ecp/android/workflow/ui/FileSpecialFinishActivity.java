/*
 * Completes an assist step for an inbox item. The opinion passed in the intent is shown for
 * editing, and on approval the edited text is sent. If a sign field was passed, the opinion is
 * first saved to that field and the completion request follows from its callback, with both
 * requests sharing one loading callback. A completion response returns RESULT_OK and closes the
 * screen.
 */
package com.dornemex.ecp.android.workflow.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dornemex.ecp.android.message.CommonResponse;
import com.dornemex.ecp.android.message.OpinionSaveRequest;
import com.dornemex.ecp.android.message.SpecialfinishRequest;
import com.dornemex.ecp.android.net.EcpHttpRESTHelper;
import com.dornemex.ecp.android.net.MessageProcess;
import com.dornemex.ecp.android.net.Response;
import com.dornemex.ecp.android.utils.Callback;
import com.dornemex.ecp.android.utils.ContinuedLoadingCallback;
import com.dornemex.ecp.android.utils.LoadingCallback;
import com.dornemex.ecp.android.workflow.R;

/**
 * 流程协办办理
 */
public class FileSpecialFinishActivity extends ActionBarActivity{
	private Button btn_approval;
	private String opinion;
	private String signField;
	private Integer inboxId;
	private EditText et_opinion;
	private LoadingCallback lcb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_special_finish);
		inboxId=getIntent().getIntExtra("inboxId", 0);
		// The opinion extra must be present, because initView reads its length.
		opinion=getIntent().getStringExtra("opinion");
		signField=getIntent().getStringExtra("signField");
		initView();
	}

	private void initView() {
		initActionBar();
		setActionTitle("协办");
		btn_approval = (Button) findViewById(R.id.btn_approval);
		btn_approval.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Reads the edited text at click time, overwriting the opinion from the intent.
				opinion = et_opinion.getText().toString().trim();
				
				// With no sign field only the completion request is sent; otherwise the opinion is
				// saved first.
				if (signField == null) {
					fileFinish(new LoadingCallback.ZLoadingCallback());
				} else {
					saveOpinion();
				}
				
			}
		});
		
		// Assigned after the listener is set, but before any click can read it.
		et_opinion=(EditText)findViewById(R.id.et_opinion);
		et_opinion.setText(opinion);
		// Puts the cursor after the prefilled text.
		et_opinion.setSelection(opinion.length());

	}
	
	/**
	 * 协办提交
	 */
	private void fileFinish(LoadingCallback lcb){
		SpecialfinishRequest req=new SpecialfinishRequest();
		req.setInboxId(inboxId);
		req.setLeaveword(opinion);
		MessageProcess.send(this, new EcpHttpRESTHelper(),req,new CommonResponse(), new Callback<Response>(){
			@Override
			public void onCallback(Response pCallbackValue) {
				setResult(Activity.RESULT_OK);// 标记协办完成
				finish();
			}
		}, lcb,null);
	}
	
	/**
	 * 回签批字段
	 * 
	 */
	private void saveOpinion() {
		// Kept in a field so the completion request started from the save callback reuses the same
		// loading callback.
		lcb = new ContinuedLoadingCallback(null,2);
		OpinionSaveRequest req = new OpinionSaveRequest();
		req.setInboxId(inboxId);
		req.setSignField(signField);
		req.setComment(opinion);

		MessageProcess.send(this, new EcpHttpRESTHelper(), req, new CommonResponse(), new Callback<Response>() {
			@Override
			public void onCallback(Response pCallbackValue) {
				// Completion starts only after the save has answered, so the opinion is stored
				// before the step is closed.
				fileFinish(lcb);
			}
		}, lcb,null);

	}
	
	

}
