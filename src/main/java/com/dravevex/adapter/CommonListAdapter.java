/*
 * Generic ListView adapter backed by a list: setData swaps the list and notifies the view, and
 * getView inflates the single row layout only when no recycled row is given, then hands the row
 * and its item to the subclass's bindView. Item ids are simply positions, so they are stable only
 * while the list order does not change.
 */
package com.dravevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：每行使用同一个布局，子类只负责把数据绑定到行视图上
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected int itemLayoutId;
    protected List<T> data = new ArrayList<T>();

    public CommonListAdapter(Context context, int itemLayoutId) {
        this.context = context;
        this.itemLayoutId = itemLayoutId;
    }

    public void setData(List<T> data) {
        // A null list becomes an empty one, so getCount and getItem never dereference null; the
        // given list itself is kept as the backing list, so later changes to it show up on the
        // next refresh.
        this.data = (data == null ? new ArrayList<T>() : data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent with attachToRoot false gives the row the parent's layout
            // params without adding it to the parent, which the ListView does itself.
            convertView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        }
        bindView(position, convertView, getItem(position));
        return convertView;
    }

    /**
     * 将第position行的数据绑定到行视图
     */
    protected abstract void bindView(int position, View view, T item);
}
