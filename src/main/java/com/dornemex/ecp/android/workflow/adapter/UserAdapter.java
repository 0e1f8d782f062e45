/*
 * Shows the chosen users followed by one trailing add tile. setUsers copies the given list and
 * appends a placeholder. getView draws the entry whose id is -1 as the add tile, and every other
 * entry as a user with photo, name and delete mark.
 */
package com.dornemex.ecp.android.workflow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.ecp.android.domain.User;
import com.dornemex.ecp.android.utils.PhotoUtils;
import com.dornemex.ecp.android.workflow.R;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends BaseAdapter {

	private Context context;
	private List<User> users;
	private LayoutInflater inflater;
	
	public UserAdapter(Context context, List<User> users){
		
		this.context = context;
		setUsers(users);
		this.inflater = LayoutInflater.from(context);
	}
	
	public List<User> getUsers() {
		return users;
	}

	/**
	 * Copies the input, so later changes to the caller's list are not seen. Three users give a
	 * count of four, with the add tile at position 3. users must be non-null.
	 */
	public void setUsers(List<User> users) {
		this.users = new ArrayList<User>();
		this.users.addAll(users);
		this.users.add(new User(Integer.valueOf(-1),"",Integer.valueOf(1)));
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;
		// A position past the end returns a null view.
		if(position < users.size()){

			User user = users.get(position);
			Integer userId = user.getId();
			// Inflates a new view on every call, ignoring convertView.
			view = LayoutInflater.from(context).inflate(R.layout.user_item, null);
			
			ImageView iv_user_item = (ImageView) view.findViewById(R.id.iv_user_logo);
			TextView tv_user_item = (TextView) view.findViewById(R.id.tv_user_name);
			ImageView iv_del = (ImageView) view.findViewById(R.id.iv_del);
			if(userId.equals(-1)){
				iv_user_item.setImageResource(R.drawable.add_p);
				tv_user_item.setText(null);
				iv_user_item.setBackgroundDrawable(null);
				iv_del.setVisibility(View.INVISIBLE);
			} else {
				iv_user_item.setBackgroundResource(R.drawable.bg_icon);
				iv_del.setVisibility(View.VISIBLE);
				// Starts with an icon chosen by sex (1 is male, anything else female). It replaces
				// that icon with the cached photo when PhotoUtils has one for this id.
				if(user.getSex().equals(1)){
					
					iv_user_item.setImageResource(R.drawable.ico_male);
				} else {
					
					iv_user_item.setImageResource(R.drawable.ico_female);
				}
				Bitmap bmapHead = PhotoUtils.getCachePhoto(userId.toString());
				if(bmapHead!=null){
					iv_user_item.setImageBitmap(bmapHead);
				}
				tv_user_item.setText(user.getName());
			}
		}
		return view;
	}
}
