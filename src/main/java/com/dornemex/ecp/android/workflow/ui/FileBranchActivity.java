/*
 * Shows each branch step from the "steps" extra as one page of a ViewFlipper, with an indicator
 * that follows the page index in curView. selectUserScope and selectedUsers are both keyed by step
 * index and start with each step's own users. A click fetches the selectable users for the current
 * step from the server, then opens either OrgSearchActivity or UserScopeActivity. The list they
 * return replaces the selected users and the grid contents of the step shown when the result
 * arrives.
 */
package com.dornemex.ecp.android.workflow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dornemex.ecp.android.domain.Step;
import com.dornemex.ecp.android.domain.User;
import com.dornemex.ecp.android.message.StepUserRequest;
import com.dornemex.ecp.android.message.StepUserResponse;
import com.dornemex.ecp.android.net.EcpHttpRESTHelper;
import com.dornemex.ecp.android.net.MessageProcess;
import com.dornemex.ecp.android.net.Response;
import com.dornemex.ecp.android.utils.Callback;
import com.dornemex.ecp.android.view.FlipIndicatorView;
import com.dornemex.ecp.android.workflow.R;
import com.dornemex.ecp.android.workflow.adapter.UserAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileBranchActivity extends ActionBarActivity implements View.OnClickListener {
	/**
	 * Both pickers use this one request code, so onActivityResult does not tell them apart.
	 */
	private static int REQUEST_FILEBRANCH=60;
	private ViewFlipper vf;
	private FlipIndicatorView fiv;
	private int step_count_max;
	private List<Step> steps;
	private GridView gv_user;
	private Button bt_selectuser;
	private TextView tv_nextstep;//下一步步骤名称
	private Integer inboxId;
	private List<View> stepViews = new ArrayList<View>();//步骤界面集合
	private Map<Integer,List<User>> selectUserScope = new HashMap<Integer,List<User>>();
	private Map<Integer,List<User>> selectedUsers = new HashMap<Integer,List<User>>();
	private int curView=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_branch);
		initActionBar();
		setActionTitle("分支处理");
		
		inboxId = getIntent().getIntExtra("inboxId", 0);
		// The extra must be present and hold an ArrayList of steps; its size fixes the page count.
		steps=(ArrayList<Step>) getIntent().getSerializableExtra("steps");
		step_count_max = steps.size();
		
		vf = (ViewFlipper)findViewById(R.id.vf_step);
		
		fiv = (FlipIndicatorView)findViewById(R.id.flip_indicator);
		fiv.setIndicatorNumber(step_count_max);
		fiv.showPage(curView);
		
		vf.setDisplayedChild(curView);
		// Passing this as a touch listener requires the activity, through ActionBarActivity, to be
		// a touch listener, so flipper touches go to that inherited handler.
		vf.setOnTouchListener(this);
		vf.setLongClickable(true);
		
		
		// Pages are inflated and added in step order, so page i, stepViews index i and map key i
		// all refer to steps.get(i).
		for(int i=0; i < steps.size();i++) {
		  Step step = steps.get(i);
		    View v = LayoutInflater.from(this).inflate(R.layout.file_branch_step, null);
		    refreshStep(v, step);
		    stepViews.add(v);
		    vf.addView(v,i);
		  // Both maps start out holding the same list object of the step.
		  selectUserScope.put(i, step.getUsers()); // 默认为该步骤的处理人
		  selectedUsers.put(i, step.getUsers()); // 默认为该步骤的处理人
		}
	}
	private void refreshStep(View v, Step step) {
		TextView nextstep = (TextView)v.findViewById(R.id.tv_nextstep);
		nextstep.setText(step.getStepName());
		Log.d(FileBranchActivity.class.getSimpleName(), "stepname:" + step.getStepName());
		GridView gvUsers = (GridView) v.findViewById(R.id.gv_user);
		// Grid touches go to the same handler as the flipper, so gestures over the user grid still
		// reach it.
		gvUsers.setOnTouchListener(this);
		// The grid starts with the step's own users; onActivityResult later swaps the adapter's
		// list.
		UserAdapter ua = new UserAdapter(this,step.getUsers()); // 默认为该步骤的处理人
		gvUsers.setAdapter(ua);
	}
	
	@Override
	protected void goPrevious() {
		// curView stays between 0 and step_count_max - 1; with three steps, goNext at index 2 and
		// goPrevious at index 0 do nothing.
		if(curView>0){
			curView--;
			// Animations are set before each flip so the slide direction matches the move.
			vf.setInAnimation(this,R.anim.push_right_in);
			vf.setOutAnimation(this, R.anim.push_right_out);
			vf.showPrevious();
			fiv.showPage(curView);
		}
	}

	@Override
	protected void goNext() {
		if(curView<step_count_max-1){
			curView++;
			vf.setInAnimation(this,R.anim.push_left_in);
			vf.setOutAnimation(this, R.anim.push_left_out);
			vf.showNext();
			fiv.showPage(curView);
		}

	}
	@Override
	public void onClick(View v) {

		// Every click, whichever view it comes from, starts the user lookup for the current step.
		getScopeUsers();

	}
	
	private void getScopeUsers(){
		final int askedView = curView; // the step asked for, wherever the user has swiped meanwhile
		StepUserRequest req = new StepUserRequest();
		req.setInboxId(inboxId);
		req.setStepId(steps.get(curView).getStepId());
		MessageProcess.send(this, new EcpHttpRESTHelper(),req, new StepUserResponse(),new Callback<Response>(){

			@Override
			public void onCallback(Response pCallbackValue) {
				selectUserScope.put(askedView, ((StepUserResponse)pCallbackValue).getStepUsers()); // 步骤可选处理人
				if (askedView != curView) {
					return; // the pickers work on the step now shown
				}
				// Org search opens only when the step allows choosing (value 1) and the server
				// returned no users for it; a step with value 0, or with any returned users, goes
				// to the scope picker.
				if (steps.get(curView).getIsCanChoose().equals(1) && selectUserScope.get(curView).size() == 0) { // 0 不可以让用户选择；1 可以让用户选择
					gotoOrgSearchActivity();
				} else {
					gotoSelectUserActivity();
				}
			}
		});
	}
	
	private void gotoSelectUserActivity(){
		Intent intent = new Intent(this, UserScopeActivity.class);
		intent.putExtra("inboxId", inboxId);
		intent.putExtra("curStep", steps.get(curView));
		// These casts need the stored lists to be ArrayList instances.
		intent.putExtra("selcteUserScope", (ArrayList<User>)(selectUserScope.get(curView)));
		intent.putExtra("selectedUsers", (ArrayList<User>)(selectedUsers.get(curView)));
		startActivityForResult(intent, REQUEST_FILEBRANCH);
	}
	private void gotoOrgSearchActivity(){
		Intent intent = new Intent(this, OrgSearchActivity.class);
		intent.putExtra("selectedUsers", (ArrayList<User>)(selectedUsers.get(curView)));
		intent.putExtra("curStep", steps.get(curView));
		startActivityForResult(intent, REQUEST_FILEBRANCH);
	}
	
	private GridView getSelectedGridView(){
		// Finds the grid on the page now shown.
		return (GridView) stepViews.get(curView).findViewById(R.id.gv_user);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(REQUEST_FILEBRANCH==requestCode&&Activity.RESULT_OK==resultCode){
				@SuppressWarnings("unchecked")
				List<User> selected = (ArrayList<User>)data.getSerializableExtra("selected");
				UserAdapter ua = (UserAdapter) getSelectedGridView().getAdapter();
				// The result is stored and shown for curView, the step on screen when the picker
				// returns.
				selectedUsers.put(curView, selected);
				ua.setUsers(selected);
				ua.notifyDataSetChanged();
		}
	}
}
