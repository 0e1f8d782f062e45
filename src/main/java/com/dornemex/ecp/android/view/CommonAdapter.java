/*
 * Backs a list view with a data list, a selection list and an edit flag, and leaves building each
 * row to the subclass's getView.
 */
package com.dornemex.ecp.android.view;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 带选择和编辑状态的通用列表适配器，子类只需实现 getView。
 * 
 * list 为显示的数据，selected 为已选中的项，isEdit 为是否处于编辑（可选择）状态。
 * 各 set 方法只替换数据，调用方随后调用 notifyDataSetChanged 刷新。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;
	protected List<T> selected;
	protected boolean isEdit;

	public CommonAdapter(Context context, List<T> list, List<T> selected,
			boolean isEdit) {
		this.context = context;
		this.list = list;
		this.selected = selected;
		this.isEdit = isEdit;
	}

	@Override
	public int getCount() {
		// list must be non-null before the adapter is shown, because getCount reads its size.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are positions, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	/**
	 * 追加一页数据
	 */
	public void addList(List<T> list) {
		// Appends into the current list object, so that list must be mutable and is the same
		// object the caller passed in or set.
		this.list.addAll(list);
	}

	public void setSelected(List<T> selected) {
		this.selected = selected;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
}
