/*
 * Shows a list of User objects as rows, each with the user's text, an icon picked from the user's
 * sex value and a delete icon that removes that user from the adapter.
 */
package com.dornemex.ecp.android.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.ecp.android.domain.User;
import com.dornemex.ecp.android.workflow.R;

import java.util.List;

public class UserSortAdapter extends ArrayAdapter<User> {

	/**
	 * Holds the same list handed to the superclass; getView reads each row's user from it by
	 * position, and getList hands it out to callers.
	 */
	private List<User> users;
	private Context context;

	public UserSortAdapter(Context context, int textViewResourceId, List<User> users) {
		super(context, textViewResourceId, users);
		this.users = users;
		this.context = context;
	}

	@Override
	public User getItem(int position) {
		return super.getItem(position);
	}

	public List<User> getList() {
		return users;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		User user = users.get(position);
		// Each call inflates a new row from user_sort_entry, attached to the parent only for
		// layout parameters.
		View row = LayoutInflater.from(context).inflate(R.layout.user_sort_entry, parent, false);
		TextView label = (TextView) row.findViewById(R.id.tv_username);
		
		
		ImageView iv_remove = (ImageView) row.findViewById(R.id.iv_del);
		ImageView iv_logo = (ImageView) row.findViewById(R.id.iv_user_logo);
		// The row's position is kept as the delete icon's tag so the click listener can find which
		// item to remove; it is read back as an Integer.
		iv_remove.setTag(position);
		iv_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removal goes through ArrayAdapter.remove, which also tells the list view to
				// redraw.
				remove(getItem((Integer) v.getTag()));
			}
		});

		label.setText(users.get(position).toString());
		// A sex value of 1 shows the male icon; any other value shows the female icon.
		if(user.getSex().intValue()==1){
			iv_logo.setImageResource(R.drawable.ico_male);
		}else {
			iv_logo.setImageResource(R.drawable.ico_female);
		}
		return row;
	}

}
