/*
 * Lets the user pick people from a fixed candidate list passed in by the caller and returns them,
 * ordering them first in UserSortActivity when needed. The candidates, the already chosen users
 * and the current step all arrive as intent extras in initData, which must run before initView
 * builds the adapter from them. A click either finishes at once for a single-choice step or
 * toggles membership in selected, and the finish button routes through submit.
 */
package com.dornemex.ecp.android.workflow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dornemex.ecp.android.domain.Step;
import com.dornemex.ecp.android.domain.User;
import com.dornemex.ecp.android.workflow.R;
import com.dornemex.ecp.android.workflow.adapter.UserScopeAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserScopeActivity extends ActionBarActivity {
	private static int REQUEST_USERSCOPE = 40;
	private ListView lv_user;
	
	private UserScopeAdapter uAdapter;
	private List<User> users = new ArrayList<User>();
	private List<User> selected = new ArrayList<User>();
	
	private Step step;
	private Integer inboxId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_scope);
		
		initData();
		initView();
	}
	
	private void initData() {
		Intent in = getIntent();
		this.step = (Step)in.getSerializableExtra("curStep");
		// inboxId defaults to 0 when the extra is missing.
		this.inboxId = in.getIntExtra("inboxId", 0);
		this.selected = (List<User>) in.getSerializableExtra("selectedUsers");
		// The candidate list comes from the selcteUserScope extra; the key must match the caller's
		// exactly.
		this.users = (List<User>) in.getSerializableExtra("selcteUserScope");
	}
	
	private void initView() {
		initActionBar();
		setActionTitle(getString(R.string.scope_selected));
		iv_right.setText(R.string.finish);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		uAdapter = new UserScopeAdapter(this, users, selected, true);
		lv_user = (ListView) findViewById(R.id.lv_scope_user);
		lv_user.setAdapter(uAdapter);
		lv_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				User user = users.get(position);
				// A choose number of 1 replaces the selection with the clicked user and returns
				// immediately; other values toggle the user and only redraw the list.
				if(step.getChooseNum().equals(1)){
					selected = new ArrayList<User>();
					selected.add(user);
					returnApprovalActivity();
				}else{
					if(selected.contains(user)){
						selected.remove(user);
					}else{
						selected.add(user);
					}
					uAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	private void submit() {
		// With sequence 0 or exactly one user the order does not matter, so the list goes straight
		// back; otherwise it is ordered first.
		if(step.getSequence().equals(0) || selected.size()==1){
			returnApprovalActivity();
		}else{
			gotoSortActivity();
		}
	}
	
	public void getSelected() {
		// Adds every row the ListView reports as checked to selected, walking positions 0 to
		// users.size() minus one.
		SparseBooleanArray sba = lv_user.getCheckedItemPositions(); 
        for(int i=0;i<users.size();i++){    
            if(sba.get(i)){
            	selected.add(users.get(i));
            }
        }    
	}
	
	private void returnApprovalActivity(){
		Log.d("UserScopeActivity", "returnApproval");
		Intent data = new Intent();
		data.putExtra("selected", (ArrayList<User>) selected);
		setResult(RESULT_OK, data);
		finish();
	}
	
	private void gotoSortActivity() {
		Log.d("UserScopeActivity", "gotoSortActivity");
		Intent intent = new Intent(this, UserSortActivity.class);
		intent.putExtra("selected", (ArrayList<User>) selected);
		startActivityForResult(intent, REQUEST_USERSCOPE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if (REQUEST_USERSCOPE == requestCode) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
}
