package com.dornemex.ecp.android.workflow.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.trace.TrackActivity;
import com.dornemex.ecp.android.utils.AndroidUtils;
import com.dornemex.ecp.android.workflow.R;
import com.dornemex.ecp.android.workflow.adapter.CatalogAdapter;

import java.util.ArrayList;
import java.util.List;

public class CatalogActivity extends TrackActivity implements ExpandableListView.OnChildClickListener{
	private ExpandableListView elvCatalog;

	private CatalogAdapter cAdapter;
	/**
	 * Static, so shared by every instance and kept across activity recreation; the lists run in
	 * parallel, items.get(i) being the children of groups.get(i).
	 */
	private static List<Pair> groups = new ArrayList<Pair>();
	private static List<List<Pair>> items = new ArrayList<List<Pair>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.catalog);
		initData();
		initView();
	}
	
	private void initData(){
		// Fills the lists only when empty, so creating the activity again does not append
		// duplicate groups.
		if(groups.size() <= 0){
			Pair group = null;
			Pair item = null;

			List<Pair> childsForGroupTodo = new ArrayList<Pair>();
			List<Pair> childsForGroupDone = new ArrayList<Pair>();
			List<Pair> childsForGroupAgent = new ArrayList<Pair>();
			
			group = new Pair("todo",AndroidUtils.getResourceString(this, R.string.catalog_group_todo));
			groups.add(group);
			
			item = new Pair("todo_allow",AndroidUtils.getResourceString(this, R.string.catalog_item_todo_allow));
			childsForGroupTodo.add(item);
			item = new Pair("todo_all",AndroidUtils.getResourceString(this, R.string.catalog_item_todo_all));
			childsForGroupTodo.add(item);
			// Each child list is added right after its group so the two lists stay index-aligned.
			items.add(childsForGroupTodo);
			

			group = new Pair("done",AndroidUtils.getResourceString(this, R.string.catalog_group_done));
			groups.add(group);

			item = new Pair("done_pass",AndroidUtils.getResourceString(this, R.string.catalog_item_done_pass));
			childsForGroupDone.add(item);
			
			item = new Pair("done_draft",AndroidUtils.getResourceString(this, R.string.catalog_item_done_draft));
			childsForGroupDone.add(item);
			
			item = new Pair("done_assist",AndroidUtils.getResourceString(this, R.string.catalog_item_done_assist));
			childsForGroupDone.add(item);
			
			item = new Pair("done_favo",AndroidUtils.getResourceString(this, R.string.catalog_item_done_favo));
			childsForGroupDone.add(item);
			
			items.add(childsForGroupDone);
			

			group = new Pair("agent",AndroidUtils.getResourceString(this, R.string.catalog_group_agent));
			groups.add(group);

			// This group and its single child share the name "agent".
			item = new Pair("agent",AndroidUtils.getResourceString(this, R.string.catalog_item_agent));
			childsForGroupAgent.add(item);
			items.add(childsForGroupAgent);
			
		}
	}
	
	private void initView(){
		 elvCatalog = (ExpandableListView)findViewById(R.id.elv_catalog);
		 cAdapter = new CatalogAdapter(this, groups, items);
		 elvCatalog.setAdapter(cAdapter);
		 // Passing null removes the default expand arrow.
		 elvCatalog.setGroupIndicator(null);
		 elvCatalog.setOnChildClickListener(this);

		 // Expands all groups, three with the data above, so every child shows on open.
		 for ( int i = 0; i < groups.size(); i++ ){
			 elvCatalog.expandGroup(i);
		 }

		 
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Example: group 1, child 2 resolves to the "done_assist" entry.
		Pair clickItem = items.get(groupPosition).get(childPosition);
		jumpActivity(clickItem.getName());
		// Returns false, so the click is reported as not consumed.
		return false;
	}
	
	private void jumpActivity(String name) {
	}

}
