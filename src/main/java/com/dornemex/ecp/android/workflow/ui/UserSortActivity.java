/*
 * Lets the user reorder entries by dragging, or drop them, from the list of selected users, and
 * returns the final order as the selected extra. The TouchListView reports drags and removals to
 * the two listeners, which edit the adapter. The finish button reads the adapter's list back.
 */
package com.dornemex.ecp.android.workflow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dornemex.ecp.android.domain.User;
import com.dornemex.ecp.android.view.TouchListView;
import com.dornemex.ecp.android.workflow.R;
import com.dornemex.ecp.android.workflow.adapter.UserSortAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserSortActivity extends ActionBarActivity {
	
	private TouchListView tlv_user;
	private UserSortAdapter uAdapter;
	private List<User> users;
	
	private TouchListView.DropListener onDrop = new TouchListView.DropListener() {
        @Override
        public void drop(int from, int to) {
        	// A move is a remove followed by an insert at the target index. For example, dragging
        	// from 0 to 2 in [A, B, C] removes A, giving [B, C], then inserts at 2, giving [B, C,
        	// A].
        	User item = uAdapter.getItem(from);

        	uAdapter.remove(item);
        	uAdapter.insert(item, to);
        }
    };
	
    private TouchListView.RemoveListener onRemove = new TouchListView.RemoveListener() {
        @Override
        public void remove(int which) {
        	uAdapter.remove(uAdapter.getItem(which));
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_sort);
		
		initActionBar();
		setActionTitle(getString(R.string.user_sort));
		iv_right.setText(R.string.finish);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnApprovalActivity();
			}
		});
		users = (List<User>) getIntent().getSerializableExtra("selected");
		uAdapter = new UserSortAdapter(this, R.layout.user_sort_entry, users);

		tlv_user = (TouchListView) findViewById(R.id.tlv_users);
		tlv_user.setAdapter(uAdapter);
		tlv_user.setDropListener(onDrop);
		tlv_user.setRemoveListener(onRemove);
	}
	
	private void returnApprovalActivity(){
		Intent data = new Intent();
		// The result is read from the adapter so it reflects every drag and removal.
		data.putExtra("selected", (ArrayList<User>) uAdapter.getList());
		setResult(RESULT_OK, data);
		finish();
	}

}
