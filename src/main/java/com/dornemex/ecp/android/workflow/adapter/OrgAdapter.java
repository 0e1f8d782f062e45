/*
 * Lists one level of an organization tree, where each Org is either a unit (type 0) or a person.
 * Units show an org icon and a right arrow. People show a female or male icon, plus a selected
 * mark when they are in the selected list.
 */
package com.dornemex.ecp.android.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.ecp.android.domain.Org;
import com.dornemex.ecp.android.workflow.R;

import java.util.List;

public class OrgAdapter extends BaseAdapter {

	private Context context;
	private List<Org>orgs;
	/**
	 * Held by reference, so the caller's list is shared. getView checks membership through
	 * Org.equals.
	 */
	private List<Org>selected;
	
	
	public OrgAdapter(Context context, List<Org> orgs, List<Org> selected) {
		this.context = context;
		this.orgs = orgs;
		this.selected = selected;
	}
	
	public List<Org> getOrgs() {
		return orgs;
	}

	public void setOrgs(List<Org> orgs) {
		this.orgs = orgs;
	}

	public List<Org> getSelected() {
		return selected;
	}

	public void setSelected(List<Org> selected) {
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return orgs.size();
	}

	@Override
	public Object getItem(int position) {
		return orgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Org org = orgs.get(position);
		
		// Reusing convertView works here because every branch below resets the logo image and the
		// op icon's state.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.org_item, null);
		}
		ImageView iv_logo = (ImageView) convertView.findViewById(R.id.iv_org_logo);
		ImageView iv_op = (ImageView) convertView.findViewById(R.id.iv_org_op);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_org_name);
		// Integer equals against a boxed 0; a null type throws NullPointerException.
		if(org.getType().equals(0)){
			iv_logo.setImageResource(R.drawable.ico_org);
			iv_op.setImageResource(R.drawable.arrow_right);
			iv_op.setVisibility(View.VISIBLE);
		} else {
			// Sex 0 gives the female icon; any other value, for example 2, gives the male icon.
			if(org.getSex().equals(0)){
				iv_logo.setImageResource(R.drawable.ico_female);
			} else{
				iv_logo.setImageResource(R.drawable.ico_male);
			}
			if(selected.contains(org)){
				iv_op.setImageResource(R.drawable.user_selected);
				iv_op.setVisibility(View.VISIBLE);
			} else {
				iv_op.setVisibility(View.GONE);
			}
		}
		tv_name.setText(org.getName());
		
		return convertView;
	}
	
	
}
