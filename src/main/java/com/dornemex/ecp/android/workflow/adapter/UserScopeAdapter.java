/*
 * Lists users for scope selection using the organization row layout. Each row shows a female or
 * male icon, the name, and a selected mark for users in the inherited selected list.
 */
package com.dornemex.ecp.android.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.ecp.android.domain.User;
import com.dornemex.ecp.android.view.CommonAdapter;
import com.dornemex.ecp.android.workflow.R;

import java.util.List;

public class UserScopeAdapter extends CommonAdapter<User>{

	public UserScopeAdapter(Context context, List<User> list,List<User> selected, boolean isEdit) {
		super(context, list, selected,isEdit);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The list is typed User, so no cast is needed here.
		User user = list.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.org_item, null);
		}
		ImageView iv_logo = (ImageView) convertView.findViewById(R.id.iv_org_logo);
		ImageView iv_op = (ImageView) convertView.findViewById(R.id.iv_org_op);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_org_name);
		// 0 selects the female icon; any other value selects the male one.
		if(user.getSex().equals(0)){
			iv_logo.setImageResource(R.drawable.ico_female);
		} else{
			iv_logo.setImageResource(R.drawable.ico_male);
		}
		// The mark is hidden with GONE rather than left unchanged, so a recycled row drops a
		// previous selection.
		if(selected.contains(user)){
			iv_op.setImageResource(R.drawable.user_selected);
			iv_op.setVisibility(View.VISIBLE);
		} else {
			iv_op.setVisibility(View.GONE);
		}
		tv_name.setText(user.getName());
		
		return convertView;
	}
}
