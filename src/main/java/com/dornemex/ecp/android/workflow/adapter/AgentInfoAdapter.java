/*
 * Binds one agent row per list entry, showing the agent name, whether the inbox is included, the
 * delegate's name and the date range. The inherited isEdit flag shows or hides the check icon.
 * Whether the item is in the inherited selected list picks the checked or unchecked image.
 */
package com.dornemex.ecp.android.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.ecp.android.domain.AgentInfo;
import com.dornemex.ecp.android.workflow.R;

import java.util.List;

public class AgentInfoAdapter<T> extends CommonAdapter<T>{

	public AgentInfoAdapter(Context context, List<T> list,List<T> selected, boolean isEdit) {
		super(context, list, selected,isEdit);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each item is cast to AgentInfo, so T must be AgentInfo or a subtype, or this line throws
		// ClassCastException.
		AgentInfo agent = (AgentInfo) list.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.agent_item, null);
		}
		TextView tv_flowname = (TextView) convertView.findViewById(R.id.tv_flowname);
		TextView tv_included = (TextView) convertView.findViewById(R.id.tv_included);
		TextView tv_agentor = (TextView) convertView.findViewById(R.id.tv_agentor);
		TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		ImageView iv_agent_check = (ImageView) convertView.findViewById(R.id.iv_agent_check);
		
		if(isEdit){
			iv_agent_check.setVisibility(View.VISIBLE);
		} else {
			iv_agent_check.setVisibility(View.GONE);
		}
		// List.contains matches through AgentInfo.equals, so the selected entries need not be the
		// same objects as the list's.
		if(selected.contains(agent)){
			iv_agent_check.setImageResource(R.drawable.agent_btn_check_selected);
		} else {
			iv_agent_check.setImageResource(R.drawable.agent_btn_check_unselected);
		}
		
		tv_flowname.setText(agent.getName());
		// Integer comparison through equals: only the value 1 selects the included text, and any
		// other value selects the not-included one. A null value throws here.
		if(agent.getIsAllFile().equals(1)){

			tv_included.setText(context.getString(R.string.agent_include_inbox));
		} else {

			tv_included.setText(context.getString(R.string.agent_not_include_inbox));
		}
		tv_agentor.setText(agent.getUser().getName());
		tv_date.setText(context.getString(R.string.agent_item_date, agent.getStartDate(),agent.getEndDate()));
		return convertView;
	}
}
