/*
 * Lets the user hand a workflow document to co-handlers. It shows the document's current step
 * name, keeps one list of chosen users in a grid, and sends the trimmed opinion with those users
 * in a FileSpecialRequest. Users are added only through OrgSearchActivity, whose result replaces
 * the list; tapping another grid entry removes that user. A successful send closes the screen with
 * RESULT_OK.
 */
package com.dornemex.ecp.android.workflow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dornemex.ecp.android.domain.FlowFile;
import com.dornemex.ecp.android.domain.Step;
import com.dornemex.ecp.android.domain.User;
import com.dornemex.ecp.android.message.CommonResponse;
import com.dornemex.ecp.android.message.CurrentStepRequest;
import com.dornemex.ecp.android.message.CurrentStepResponse;
import com.dornemex.ecp.android.message.FileSpecialRequest;
import com.dornemex.ecp.android.net.EcpHttpRESTHelper;
import com.dornemex.ecp.android.net.MessageProcess;
import com.dornemex.ecp.android.net.Response;
import com.dornemex.ecp.android.utils.AndroidUtils;
import com.dornemex.ecp.android.utils.Callback;
import com.dornemex.ecp.android.utils.LoadingCallback;
import com.dornemex.ecp.android.workflow.R;
import com.dornemex.ecp.android.workflow.adapter.UserAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件协办
 */
public class FileApprovalSingleActivity extends ActionBarActivity {

	private Button btn_approval;//处理按钮
	private EditText et_opinion;//批转意见
	private InputMethodManager imm;
	private TextView tv_nextstep;
	private GridView gv_user;
	private UserAdapter userAdapter;
	private String opinion;
	private FlowFile flowFile;
	private Step curStep;
	//已选处理人
	private List<User> selectedUsers = new ArrayList<User>();
	private static int REQUEST_FILEAPPROVAL = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_approval_single);
		opinion = getIntent().getStringExtra("opinion");
		flowFile = (FlowFile)getIntent().getSerializableExtra("flowFile");
		initView();
	}

	private void initView() {
		initActionBar();
		setActionTitle("协办");
		btn_approval = (Button) findViewById(R.id.btn_approval);
		btn_approval.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fileSend();
			}
		});
		//初始化下一步
		tv_nextstep = (TextView) findViewById(R.id.tv_nextstep);
		
		et_opinion = (EditText) findViewById(R.id.et_opinion);
		et_opinion.setText(opinion);
		// Places the cursor after the prefilled opinion, which requires the opinion extra to be
		// non-null.
		et_opinion.setSelection(opinion.length());
		
		gv_user = (GridView) findViewById(R.id.gv_user);
		userAdapter = new UserAdapter(this, new ArrayList<User>());
		gv_user.setAdapter(userAdapter);
		gv_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position size-1 of the adapter's list opens the picker, and any other position
				// removes that user by index.
				if(position == userAdapter.getUsers().size()-1){
					gotoOrgSearchActivity();
				}else{
					selectedUsers.remove(position);
					userAdapter.setUsers(selectedUsers);
					userAdapter.notifyDataSetChanged();
				}
			}
		});
		
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null){
			imm.hideSoftInputFromWindow(et_opinion.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// The step name is requested only after tv_nextstep has been found, because the callback
		// writes into it.
		getStep();
	}
	
	// 批转业务单
	private void fileSend() {
		// The trimmed text is stored back into the field because fileFinish reads the leaveword
		// from there.
		opinion = et_opinion.getText().toString().trim();
		// Only the user list is checked; an empty opinion is sent as is.
		if(selectedUsers.size()==0){
			AndroidUtils.toastShort("请选择协办处理人");
			return;
		}
		this.fileFinish(new LoadingCallback.ZLoadingCallback());
	}
	private void fileFinish(LoadingCallback loading){
		FileSpecialRequest req = new FileSpecialRequest();
		req.setInboxId(flowFile.getInboxId());
		req.setLeaveword(opinion);
		req.setUsers(selectedUsers);
		MessageProcess.send(this, new EcpHttpRESTHelper(), req, new CommonResponse(), 
				new Callback<Response>() {
					public void onCallback(Response pCallbackValue) {
						setResult(RESULT_OK);
						finish();
					}
					
				},loading,null
			);
	}
	
	private void gotoOrgSearchActivity(){
		Intent intent = new Intent(this, OrgSearchActivity.class);
		intent.putExtra("selectedUsers", (ArrayList<User>) selectedUsers);
		// The curStep extra here is a Step built locally with chooseNum 999 and sequence 0, not
		// one taken from a server response.
		Step step = new Step();
		step.setChooseNum(999);
		step.setSequence(0);
		intent.putExtra("curStep", step);
		startActivityForResult(intent, REQUEST_FILEAPPROVAL);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(REQUEST_FILEAPPROVAL == requestCode && resultCode == RESULT_OK){
			List<User> selected = (ArrayList<User>)data.getSerializableExtra("selected");
			// The returned list becomes the selection itself, so later removals edit that list
			// directly.
			selectedUsers = selected;
			userAdapter.setUsers(selectedUsers);
			userAdapter.notifyDataSetChanged();
		}
	}
		
	// 获取当前步骤
	private void getStep(){
		CurrentStepRequest req = new CurrentStepRequest();
		// Of the response, only the step name is used.
		req.setInboxId(flowFile.getInboxId());
		MessageProcess.send(this, new EcpHttpRESTHelper(), req, new CurrentStepResponse(), 
			new Callback<Response>() {
				public void onCallback(Response pCallbackValue) {
					CurrentStepResponse rp = (CurrentStepResponse)pCallbackValue;
					tv_nextstep.setText(rp.getStepName());
				}

			}
		);
	}
	
}
