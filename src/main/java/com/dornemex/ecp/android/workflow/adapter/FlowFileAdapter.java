/*
 * Binds the rows of a workflow file list, one FlowFile per row, showing title, sender, date,
 * priority icon, attachment count, sender picture and a selection marker. Callers set it up
 * through setTodo, setLayoutResId and setSelectItem, and can add pages with addList. getView reads
 * those fields on each bind. The marker follows selectItem, which is compared with each file's
 * inbox id, not its position.
 */
package com.dornemex.ecp.android.workflow.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.ecp.android.domain.FlowFile;
import com.dornemex.ecp.android.utils.PicCache;
import com.dornemex.ecp.android.workflow.R;

import java.util.List;

public class FlowFileAdapter extends BaseAdapter {


	protected class FlowFileViewHolder {
		public TextView fileName;
		public TextView sendDate;
		public TextView sender;
		public ImageView priority;
		public ImageView selected;
		public TextView tv_attachment_count;
		public ImageView iv_nophone;
		public ImageView iv_sender_logo;
		public LinearLayout ll_todo_entry;
	}
	
	private List<FlowFile> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Inbox id of the highlighted file. It is -1 until set, which highlights nothing unless some
	 * file's inbox id is -1.
	 */
	private int selectItem = -1;
	/**
	 * When false, the no-phone marker is hidden on every row.
	 */
	private boolean isTodo = true;
	/**
	 * Must be set before rows are first created, because a recycled convertView keeps whatever
	 * layout it was inflated with.
	 */
	private int layoutResId = R.layout.file_entry;
	
	public FlowFileAdapter(Context context, List<FlowFile> list) {

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	public int getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public int getLayoutResId() {
		return layoutResId;
	}

	public boolean isTodo() {
		return isTodo;
	}


	public void setTodo(boolean isTodo) {
		this.isTodo = isTodo;
	}

	public void setLayoutResId(int layoutResId) {
		this.layoutResId = layoutResId;
	}

	/**
	 * Adds into the same list object the adapter holds, which is the caller's own list, and
	 * returns addAll's result. Observers are not notified here.
	 */
	public boolean addList(List<FlowFile> list){
		return this.list.addAll(list);
	}
	
	/**
	 * Inserts at location; for example, 0 puts the new files above the current ones. A location
	 * outside 0..size throws IndexOutOfBoundsException.
	 */
	public boolean addList(int location, List<FlowFile> list){
		return this.list.addAll(location, list);
	}
	public List<FlowFile> getList() {
		return list;
	}

	public void setList(List<FlowFile> list) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * One holder is shared by every getView call and refilled each time, so after a bind it refers
	 * only to the last row bound.
	 */
	FlowFileViewHolder  fViewHolder = new FlowFileViewHolder();
	public View getView(int position, View convertView, ViewGroup parent) {

		FlowFile flowFile = list.get(position);
		
		if(convertView == null){
			convertView = inflater.inflate(layoutResId, null);
			
		}
		
		fViewHolder.fileName = (TextView) convertView.findViewById(R.id.tv_todo_filename);
		fViewHolder.sendDate = (TextView) convertView.findViewById(R.id.tv_todo_sendDate);
		fViewHolder.sender = (TextView) convertView.findViewById(R.id.tv_todo_sender);
		fViewHolder.priority = (ImageView) convertView.findViewById(R.id.iv_todo_prioprity);
		fViewHolder.ll_todo_entry = (LinearLayout) convertView.findViewById(R.id.ll_todo_entry);
		// Status 1 puts the file_special_status string in front of the title.
		if(flowFile.getStatus()==1){
			fViewHolder.fileName.setText(new StringBuilder().
					append(context.getString(R.string.file_special_status)).
					append(flowFile.getFileName()).toString());
		}else{
			fViewHolder.fileName.setText(flowFile.getFileName());
		}
		fViewHolder.selected = (ImageView) convertView.findViewById(R.id.iv_workflow_selected);
		// -9999 hides the priority icon but keeps its space, and any other value goes through
		// getPriorityImage. getPriority() is unboxed, so a null priority throws.
		if(flowFile.getPriority().intValue() == -9999){
			fViewHolder.priority.setVisibility(View.INVISIBLE);
		}else{
		fViewHolder.priority.setVisibility(View.VISIBLE);
			fViewHolder.priority.setImageResource(getPriorityImage(flowFile.getPriority()));
		}
		
		if(flowFile.getIsRead()==0)
			fViewHolder.fileName.setTextColor(context.getResources().getColor(R.color.flowfile_title_unsingle));
		else
			fViewHolder.fileName.setTextColor(context.getResources().getColor(R.color.flowfile_title_single));
		
		
			
			
		fViewHolder.sender.setText(flowFile.getSender());
		fViewHolder.sendDate.setText(flowFile.getSendDate());

		fViewHolder.tv_attachment_count = (TextView) convertView.findViewById(R.id.tv_attachment_count);
		fViewHolder.tv_attachment_count.setText(String.valueOf(flowFile.getAttachCount()));
		ImageView iv_attach = (ImageView) convertView.findViewById(R.id.iv_attachment);
		// With no attachments, the clip icon keeps its space (INVISIBLE) but the count is removed
		// (GONE).
		if(flowFile.getAttachCount() > 0){
			iv_attach.setVisibility(View.VISIBLE);
			fViewHolder.tv_attachment_count.setVisibility(View.VISIBLE);
		} else{
			iv_attach.setVisibility(View.INVISIBLE);
			fViewHolder.tv_attachment_count.setVisibility(View.GONE);
		}
		fViewHolder.iv_nophone = (ImageView) convertView.findViewById(R.id.iv_nophone);
		// The no-phone marker appears only on to-do lists, and only for files whose approval is
		// not 1.
		if(flowFile.getApproval()==1 || !isTodo){
			fViewHolder.iv_nophone.setVisibility(View.INVISIBLE);
		} else {
			fViewHolder.iv_nophone.setVisibility(View.VISIBLE);
		}
		
		fViewHolder.iv_sender_logo = (ImageView) convertView.findViewById(R.id.iv_sender_logo);
		// The sender's picture once the list's getUserPic has cached it, else the default icon;
		// set on each bind.
		Bitmap senderPic = PicCache.getCachePic(String.valueOf(flowFile.getSenderId()));
		if (senderPic != null)
			fViewHolder.iv_sender_logo.setImageBitmap(senderPic);
		else
			fViewHolder.iv_sender_logo.setImageResource(R.drawable.ico_male);
		
		if(selectItem == flowFile.getInboxId())
			fViewHolder.selected.setVisibility(View.VISIBLE);
		else
			fViewHolder.selected.setVisibility(View.INVISIBLE);
		
		
		return convertView;
	}

	/**
	 * Maps the five levels 50, 40, 30, 20 and 10 to their icons. Any other value, for example 35,
	 * falls through to the 50 icon set at the start.
	 */
	private int getPriorityImage(int  priority) {

		int resourceId = R.drawable.prioprity_50;
		
		
		switch (priority) {
		case 50:
			resourceId = R.drawable.prioprity_50;
			break;
		case 40:
			resourceId = R.drawable.prioprity_40;
			break;
		case 30:
			resourceId = R.drawable.prioprity_30;
			break;
		case 20:
			resourceId = R.drawable.prioprity_20;
			break;
		case 10:
			resourceId = R.drawable.prioprity_10;
			break;
		default:
			
			break;
		}
		
		return resourceId;
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are ignored instead of being passed to the superclass.
		if(observer!=null)
			super.unregisterDataSetObserver(observer);
	}
}
