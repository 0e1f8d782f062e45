/*
 * Lets the user pass a workflow document on to its next step. It fetches the candidate next steps
 * for the document's inbox id and shows them in a spinner. For the chosen step it builds one
 * swipeable page per target step: several for a branch step of type 11, one otherwise. Each page
 * has a user grid whose selection lives in selectedUsers under the page index. Tapping the grid's
 * last reported position fetches that step's user scope and opens a picker, whose result replaces
 * the page's selection. Sending may save the opinion first, then submits one entry per page and
 * closes with RESULT_OK.
 */
package com.dornemex.ecp.android.workflow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dornemex.ecp.android.domain.FileSent;
import com.dornemex.ecp.android.domain.FlowFile;
import com.dornemex.ecp.android.domain.Step;
import com.dornemex.ecp.android.domain.User;
import com.dornemex.ecp.android.message.CommonResponse;
import com.dornemex.ecp.android.message.FileSentRequest;
import com.dornemex.ecp.android.message.NextStepRequest;
import com.dornemex.ecp.android.message.NextStepResponse;
import com.dornemex.ecp.android.message.OpinionSaveRequest;
import com.dornemex.ecp.android.message.StepUserRequest;
import com.dornemex.ecp.android.message.StepUserResponse;
import com.dornemex.ecp.android.net.EcpHttpRESTHelper;
import com.dornemex.ecp.android.net.MessageProcess;
import com.dornemex.ecp.android.net.Response;
import com.dornemex.ecp.android.utils.AndroidUtils;
import com.dornemex.ecp.android.utils.Callback;
import com.dornemex.ecp.android.utils.ContinuedLoadingCallback;
import com.dornemex.ecp.android.utils.LoadingCallback;
import com.dornemex.ecp.android.utils.StringUtils;
import com.dornemex.ecp.android.view.FlipIndicatorView;
import com.dornemex.ecp.android.workflow.R;
import com.dornemex.ecp.android.workflow.adapter.UserAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件批转
 */
public class FileApprovalActivity extends ActionBarActivity {

	private Button btn_approval;//处理按钮
	private EditText et_opinion;//批转意见
	private Spinner sp_nextstep;//下一步下拉
	private LinearLayout ll_fiv;//分支布局
	private FlipIndicatorView fiv;//分支指示器
	private ViewFlipper vf;//分支视图
	private UserAdapter userAdapter;
	private ArrayAdapter<Step> stepAdapter;
	private InputMethodManager imm;
	private LoadingCallback lcb;
	private String opinion;
	private FlowFile flowFile;
	private String signField;
	private String isOpNotNull;
	private List<Step> steps;
	private Step curStep;
	private List<Step> subSteps;
	private List<Step> curSteps;
	/**
	 * Page views in ViewFlipper order; getSelectedGridView finds the current page's grid here
	 * through curView.
	 */
	private List<View> stepViews = new ArrayList<View>();
	//已选范围
	private Map<Integer, List<User>> selectUserScope = new HashMap<Integer, List<User>>();
	//已选处理人
	private Map<Integer, List<User>> selectedUsers = new HashMap<Integer,List<User>>();
	/**
	 * Request code used for both picker activities; onActivityResult only accepts results that
	 * carry it.
	 */
	private static int REQUEST_FILEAPPROVAL = 30;
	/**
	 * Index of the page on screen. goPrevious and goNext keep it within 0..step_count_max-1, and
	 * it is the key into both user maps.
	 */
	private int curView = 0;
	private int step_count_max = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_approval);
		opinion = getIntent().getStringExtra("opinion");
		flowFile = (FlowFile)getIntent().getSerializableExtra("flowFile");
		signField = getIntent().getStringExtra("signField");
		isOpNotNull = getIntent().getStringExtra("isOpNotNull");
		Log.d("FileApprovalActivity", "signField:"+signField);
		Log.d("FileApprovalActivity", "isOpNotNull:"+isOpNotNull);
		initView();
		getStep();
	}

	/**
	 * Clears all per-page state before a new spinner choice rebuilds the pages, so no view or map
	 * entry from the previous step survives and paging restarts at page 0.
	 */
	private void resetStep() {
		curView = 0;
		step_count_max = 1;
		curSteps = null;
		selectUserScope = new HashMap<Integer, List<User>>();
		selectedUsers = new HashMap<Integer, List<User>>();
		ll_fiv.setVisibility(View.GONE);
		stepViews = new ArrayList<View>();
		vf.removeAllViews();
	}

	/**
	 * Builds one page per step. Index i is shared by the ViewFlipper child, stepViews,
	 * selectUserScope, selectedUsers and curSteps, and fileFinish relies on them staying aligned.
	 * An empty list gives no pages.
	 */
	private void initStep(List<Step> sts){
		// For a branch with three sub-steps this is 3, so the indicator shows three pages and
		// goNext stops at index 2.
		step_count_max = sts.size();
		fiv.setIndicatorNumber(step_count_max);
		fiv.showPage(curView);
		vf.setDisplayedChild(curView);
		vf.setOnTouchListener(this);
		vf.setLongClickable(true);
		// 11：分支步骤
		if(curStep.getStepTypeId()==11){
			ll_fiv.setVisibility(View.VISIBLE);
		}else{
			ll_fiv.setVisibility(View.GONE);
		}
		for(int i=0;i<sts.size();i++){
			Step step = sts.get(i);
			View v = LayoutInflater.from(this).inflate(R.layout.file_branch_step, null);
			refreshStep(v,step);
			stepViews.add(v);
			vf.addView(v,i);
			selectUserScope.put(i, step.getUsers());
			// Choose type 5 starts with an empty selection; any other type preselects every user
			// the step offers. For example, a step listing two users starts with both selected.
			if(step.getChooseType()!=5){
				selectedUsers.put(i, step.getUsers());
			}else{
				selectedUsers.put(i, new ArrayList<User>());
			}
		}
	}
	//选择下一步后，改变下一步名和下一步人列表
	private void refreshStep(View v,Step step) {
		TextView nextstep = (TextView) v.findViewById(R.id.tv_nextstep);
		nextstep.setText(step.getStepName());
		Log.d("FileApprovalActivity", "stepname:"+step.getStepName());
		LinearLayout ll_step_branch = (LinearLayout) v.findViewById(R.id.ll_step_branch);
		if(curStep.getStepTypeId()==11){
			ll_step_branch.setVisibility(View.VISIBLE);
		}else{
			ll_step_branch.setVisibility(View.GONE);
		}
		GridView gvUsers = (GridView) v.findViewById(R.id.gv_user);
		gvUsers.setOnTouchListener(this);
		UserAdapter ua;
		// The grid's starting users follow the same choose-type rule as initStep, so a page's grid
		// and its selectedUsers entry begin equal.
		if(step.getChooseType()!=5){
			ua = new UserAdapter(this, step.getUsers());
		}else{
			ua = new UserAdapter(this, new ArrayList<User>());
		}
		gvUsers.setAdapter(ua);
		gvUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is looked up through curView rather than the captured one, so a
				// click acts on whichever page is currently shown.
				UserAdapter ua = (UserAdapter) getSelectedGridView().getAdapter();
				// Position size-1 of the adapter's user list starts picking users. Any other
				// position removes that user from the current page's selection and refreshes the
				// grid.
				if(position == ua.getUsers().size()-1){
					getScopeUsers();
				}else{
					// Removal is by position, so the grid order has to match the order of the
					// stored list.
					selectedUsers.get(curView).remove(position);
					ua.setUsers(selectedUsers.get(curView));
					ua.notifyDataSetChanged();
				}
			}
		});
	}

	private void initView() {
		initActionBar();
		setActionTitle(getString(R.string.approval));
		btn_approval = (Button) findViewById(R.id.btn_approval);
		btn_approval.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fileSend();
			}
		});
		et_opinion = (EditText) findViewById(R.id.et_opinion);
		et_opinion.setText(opinion);
		// Places the cursor after the prefilled opinion, which requires the opinion extra to be
		// non-null.
		et_opinion.setSelection(opinion.length());
		ll_fiv = (LinearLayout) findViewById(R.id.ll_fiv);
		fiv = (FlipIndicatorView) findViewById(R.id.flip_indicator);
		vf = (ViewFlipper) findViewById(R.id.vf_step);
		//初始化下一步
		sp_nextstep = (Spinner) findViewById(R.id.sp_nextstep);
		sp_nextstep.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			
			// 选择下一步后重新创建分支
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Every spinner change first discards the previous pages and selections.
				resetStep();
				curStep = steps.get(position);
				subSteps = curStep.getSubSteps();
				//判断是分支步驟还是普通步驟
				if(curStep.getStepTypeId() != 11){
					// A normal step becomes a one-page list holding only itself, while a branch
					// step uses its sub-steps as the pages.
					curSteps = new ArrayList<Step>();
					curSteps.add(curStep);
					selectedUsers.put(curView, new ArrayList<User>());
					if(steps.size()==1){
						curStep.getUsers().size();
					}
				}else{
					curSteps = subSteps;
				}
				initStep(curSteps);
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
			
		});
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null){
			imm.hideSoftInputFromWindow(et_opinion.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	private GridView getSelectedGridView(){
		// Valid only once initStep has added a view for curView; stepViews is empty right after
		// resetStep.
		return (GridView) stepViews.get(curView).findViewById(R.id.gv_user);
	}
	
	// 分支步驟切换
	@Override
	protected void goPrevious() {
		// Stops at page 0. Moving back uses the right-push animations and keeps the indicator in
		// step with the flipper.
		if (curView > 0) {
			--curView;
			vf.setInAnimation(this, R.anim.push_right_in);
			vf.setOutAnimation(this, R.anim.push_right_out);
			vf.showPrevious();
			fiv.showPage(curView);
		}
	}

	@Override
	protected void goNext(){
		// Stops at the last page, step_count_max - 1, using the left-push animations.
		if (curView < step_count_max - 1) {
			++curView;
			vf.setInAnimation(this, R.anim.push_left_in);
			vf.setOutAnimation(this, R.anim.push_left_out);
			vf.showNext();
			fiv.showPage(curView);
		}
	}
		
	// 获取下一步骤
	private void getStep(){
		NextStepRequest req = new NextStepRequest();
		// The next steps are looked up by the document's inbox id.
		req.setInboxId(flowFile.getInboxId());
		MessageProcess.send(this, new EcpHttpRESTHelper(), req, new NextStepResponse(), 
			new Callback<Response>() {
				public void onCallback(Response pCallbackValue) {
					NextStepResponse rp = (NextStepResponse)pCallbackValue;
					steps = rp.getSteps();
					Log.d("FileApprovalActivity","steps size:"+steps.size());
					stepAdapter = new ArrayAdapter<Step>(FileApprovalActivity.this,android.R.layout.simple_spinner_item, steps);
					// With no steps, curStep keeps its previous value (unset on first load) and
					// the spinner gets an empty adapter.
					if(steps.size()>0){
						curStep = steps.get(0);
						Log.d("FileApprovalActivity", "curStep name:"+curStep.getStepName());
					}
					// Attaching the adapter lets the spinner report a selection, and the listener
					// from initView then builds the pages for that step.
					sp_nextstep.setAdapter(stepAdapter);
				}

			}
		);
	}

	private void getScopeUsers(){
		StepUserRequest req = new StepUserRequest();
		req.setInboxId(flowFile.getInboxId());
		// A step without sub-steps is queried by its own id; otherwise the sub-step at the shown
		// page's index is used.
		if(subSteps==null || subSteps.size()<1){
			req.setStepId(curStep.getStepId());
		}else{
			Step curSubStep = subSteps.get(curView);
			req.setStepId(curSubStep.getStepId());
		}
		MessageProcess.send(this, new EcpHttpRESTHelper(), req, new StepUserResponse(), 
			new Callback<Response>() {
				public void onCallback(Response pCallbackValue) {
					StepUserResponse rp = (StepUserResponse)pCallbackValue;
					// The fetched scope replaces the one initStep took from the step, for this
					// page only.
					selectUserScope.put(curView, rp.getStepUsers());
					//不可自选或按范围选人时进入范围选择，否则进入组织架构选人
					if(curSteps.get(curView).getIsCanChoose().equals(0) || curSteps.get(curView).getChooseType().equals(1) || 
							curSteps.get(curView).getChooseType().equals(3) || curSteps.get(curView).getChooseType().equals(5)
							|| curSteps.get(curView).getChooseType().equals(17)){
						// For example, a step with isCanChoose 1 and chooseType 2 goes to
						// OrgSearchActivity, while chooseType 5 comes here regardless of
						// isCanChoose.
						gotoSelectUserActivity();
					}else{
						gotoOrgSearchActivity();
					}
				}
				
			}
		);
	}
	
	// 批转业务单据
	private void fileSend() {
		// Sending needs only one page with at least one user. With two pages holding 0 and 1
		// users, it proceeds.
		boolean unSelected = true;
		for(List<User> users:selectedUsers.values()){
			if(users.size()>0){
				unSelected = false;
				break;
			}
		}
		if(unSelected){
			AndroidUtils.toastShort("请选择处理人。");
			return;
		}
		// Without a sign field, the opinion is not saved and the pages are sent directly. With
		// one, an opinion is required only when isOpNotNull is "1", and it is saved before
		// sending.
		if(signField==null){
			this.fileFinish(new LoadingCallback.ZLoadingCallback());
		}else{
			if(isOpNotNull!=null && "1".equals(isOpNotNull)){
				if(!StringUtils.hasText(et_opinion.getText().toString())){
					AndroidUtils.toastShort("意见不能为空。");
					return;
				}
			}
			this.saveOpinion();
		}
	}
	private void fileFinish(LoadingCallback loading){
		FileSentRequest req = new FileSentRequest();
		// The leaveword is sent empty; the opinion travels only through saveOpinion.
		req.setLeaveword("");
		List<FileSent> fileSents = new ArrayList<FileSent>();
		// Entry i pairs curSteps element i with selectedUsers key i, so both must stay indexed by
		// page.
		for(int i=0; i<curSteps.size(); i++){
			Step step = curSteps.get(i);
			FileSent fileSent = new FileSent();
			fileSent.setStepId(step.getStepId());
			fileSent.setUsers(selectedUsers.get(i));
			fileSents.add(fileSent);
		}
		req.setFileSents(fileSents);
		req.setInboxId(flowFile.getInboxId());
		MessageProcess.send(this, new EcpHttpRESTHelper(), req, new CommonResponse(), 
			new Callback<Response>() {
				public void onCallback(Response pCallbackValue) {
					AndroidUtils.toastShort("文件审批完成。");
					// RESULT_OK tells the caller that the document was moved on before this screen
					// closes.
					setResult(RESULT_OK);
					finish();
				}
				
			},loading,null
		);
	}
	
	private void saveOpinion(){
		// This request and, from its success handler, fileFinish both get the same callback
		// instance, which is built with the count 2.
		lcb = new ContinuedLoadingCallback(null, 2);
		OpinionSaveRequest req = new OpinionSaveRequest();
		req.setInboxId(flowFile.getInboxId());
		req.setSignField(signField);
		// The saved comment is trimmed, while the emptiness check in fileSend uses the untrimmed
		// text.
		req.setComment(et_opinion.getText().toString().trim());
		MessageProcess.send(this, new EcpHttpRESTHelper(), req, new CommonResponse(), 
			new Callback<Response>() {
				public void onCallback(Response pCallbackValue) {
					fileFinish(lcb);
				}
				
			},lcb,null);
	}
	
	private void gotoSelectUserActivity(){
		Intent intent = new Intent(this, UserScopeActivity.class);
		intent.putExtra("inboxId", flowFile.getInboxId());
		intent.putExtra("curStep", curSteps.get(curView));
		// The casts require the stored lists to be ArrayList instances, since they are put into
		// the intent as Serializable extras.
		intent.putExtra("selcteUserScope", (ArrayList<User>) selectUserScope.get(curView));
		intent.putExtra("selectedUsers", (ArrayList<User>) selectedUsers.get(curView));
		startActivityForResult(intent, REQUEST_FILEAPPROVAL);
	}
	private void gotoOrgSearchActivity(){
		Intent intent = new Intent(this, OrgSearchActivity.class);
		intent.putExtra("selectedUsers", (ArrayList<User>) selectedUsers.get(curView));
		intent.putExtra("curStep", curSteps.get(curView));
		startActivityForResult(intent, REQUEST_FILEAPPROVAL);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(REQUEST_FILEAPPROVAL == requestCode && resultCode == RESULT_OK){
			// The picker returns its choice under "selected", which replaces both the current
			// page's selection and its grid contents.
			List<User> selected = (ArrayList<User>)data.getSerializableExtra("selected");
			UserAdapter ua = (UserAdapter) getSelectedGridView().getAdapter();
			selectedUsers.put(curView, selected);
			ua.setUsers(selected);
			ua.notifyDataSetChanged();
		}
	}
	
}
