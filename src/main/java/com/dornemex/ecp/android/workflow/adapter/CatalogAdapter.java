/*
 * Feeds a two-level expandable menu: each group is a Pair, and its children are the Pair list at
 * the same index in items. Group rows pick their icon and caption image by comparing the Pair's
 * value with localized catalog strings, and show a down or right arrow by expansion state. Child
 * rows show the Pair's value. For the "setting" entry, while SettingUpdateStatus reports something
 * new, the child row uses a layout with a red point.
 */
package com.dornemex.ecp.android.workflow.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.workflow.R;
import com.dornemex.ecp.android.workflow.utils.SettingUpdateStatus;

import java.util.List;

public class CatalogAdapter extends BaseExpandableListAdapter{
	private List<Pair> group;
	private List<List<Pair>> items;
	private LayoutInflater layoutInflater;
	private Context context;
	
	public CatalogAdapter(Context context, List<Pair> group, List<List<Pair>> items){
		
		this.context = context;
		this.group = group;
		this.items = items;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// items must hold one child list per group, in the same order, or this index goes out of
		// bounds.
		return items.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return items.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions and change whenever the lists shift, which matches hasStableIds
		// returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		String text = group.get(groupPosition).value;
		
		// A fresh view is inflated on every call, and convertView is ignored.
		View v = layoutInflater.inflate(R.layout.catalog_group, null);
		ImageView iv_group_ico = (ImageView) v.findViewById(R.id.iv_group_ico);
		ImageView iv_group_text = (ImageView) v.findViewById(R.id.iv_group_text);
		TextView tv_catalog_group = (TextView) v.findViewById(R.id.tv_catalog_group);
		
		// Matching is on the displayed text in the current locale. A value equal to none of the
		// four strings keeps whatever images the layout defines.
		if(text.equals(context.getString(R.string.catalog_group_todo))){
			iv_group_ico.setImageResource(R.drawable.todo_ico);
			iv_group_text.setImageResource(R.drawable.todo_text);
		} else if(text.equals(context.getString(R.string.catalog_group_done))){
			iv_group_ico.setImageResource(R.drawable.done_ico);
			iv_group_text.setImageResource(R.drawable.done_text);
		} else if(text.equals(context.getString(R.string.catalog_group_agent))){
			iv_group_ico.setImageResource(R.drawable.agent_ico);
			iv_group_text.setImageResource(R.drawable.agent_text);
		} else if(text.equals(context.getString(R.string.catalog_group_setting))){
			iv_group_ico.setImageResource(R.drawable.setting_ico);
			iv_group_text.setImageResource(R.drawable.more_text);
		}
		
		ImageView im_arrow = (ImageView) v.findViewById(R.id.im_arrow);
		if(isExpanded){
			
			im_arrow.setImageResource(R.drawable.arrow_down);
		} else {
			
			im_arrow.setImageResource(R.drawable.arrow_right);
		}
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Pair item = items.get(groupPosition).get(childPosition);
		String text = item.value;
		
		View ll;
		// The two child layouts differ, so inflating anew on each call keeps a recycled row from
		// showing the wrong one. The red-point layout is used only when the name is "setting" and
		// an update is flagged.
		if("setting".equals(item.name) && SettingUpdateStatus.getHasNew()){
			ll = layoutInflater.inflate(R.layout.catalog_item_redpoint, null);
		} else {
			ll = layoutInflater.inflate(R.layout.catalog_item, null);
		}
		
		TextView itemName = (TextView) ll.findViewById(R.id.tv_catalog_item);
		itemName.setText(text);
		// Forces the text to 18sp here, overriding the size set in the layout.
		itemName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
		return ll;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
