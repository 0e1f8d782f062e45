/*
 * Shows a mixed list of FlowInfo entries in which type 0 marks a category heading and any other
 * type a selectable flow row. Flow rows show a check icon while isEdit is set. The icon's image
 * depends on whether the entry is in the selected list.
 */
package com.dornemex.ecp.android.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.ecp.android.domain.FlowInfo;
import com.dornemex.ecp.android.workflow.R;

import java.util.List;

public class FlowAgentAdapter<T> extends CommonAdapter<T>{

	public FlowAgentAdapter(Context context, List<T> list,List<T> selected, boolean isEdit) {
		super(context, list, selected,isEdit);
	}

	
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		FlowInfo flowInfo = (FlowInfo) list.get(position);
		View view;
		// The two branches use different layouts, so a new view is inflated on every call rather
		// than reusing convertView. getType() is unboxed, so a null type throws.
		if(flowInfo.getType().intValue() == 0){
			// 我的待办这些类型显示为流程分类
			view= LayoutInflater.from(context).inflate(R.layout.flow_type_item, null);
			TextView tv_flowtype = (TextView) view.findViewById(R.id.tv_flowtype);
			tv_flowtype.setText(flowInfo.getName());
			// 改变文件字色
			tv_flowtype.setTextColor(context.getResources().getColor(R.color.flowagent_flowtype_name));
		} else {
			// 流程显示为具体的流程
			view = LayoutInflater.from(context).inflate(R.layout.flow_item, null);
			TextView tv_flowname = (TextView) view.findViewById(R.id.tv_flowname);
			ImageView iv_agent_check = (ImageView) view.findViewById(R.id.iv_agent_check);
			tv_flowname.setText(flowInfo.getName());
			if(isEdit){
				iv_agent_check.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE, unlike GONE, keeps the icon's space, so flow names line up the same
				// in both modes.
				iv_agent_check.setVisibility(View.INVISIBLE);
			}
			// 我的流程类型需要显示选择圈
			if(selected.contains(flowInfo)){
				iv_agent_check.setImageResource(R.drawable.agent_btn_check_selected);
			} else {
				iv_agent_check.setImageResource(R.drawable.agent_btn_check_unselected);
			}
		}
		return view;
	}
}
