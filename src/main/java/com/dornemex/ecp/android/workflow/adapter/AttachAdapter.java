/*
 * Lists attachments, one row per Attachment with a file-type icon, the name and a human-readable
 * size. getView reuses a recycled row when one is given and rebinds all three views each time.
 * getExtImage maps the file extension to an icon.
 */
package com.dornemex.ecp.android.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.ecp.android.domain.Attachment;
import com.dornemex.ecp.android.utils.FileUtils;
import com.dornemex.ecp.android.workflow.R;

import java.util.List;

public class AttachAdapter extends BaseAdapter {

	private Context context;
	private int selectItem = -1;
	private List<Attachment> list;
	private LayoutInflater inflater;

	
	public AttachAdapter(){}
	
	public AttachAdapter(Context context, List<Attachment> list) {

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Replaces the list reference without copying it or notifying observers, so the caller must
	 * call notifyDataSetChanged for the list view to refresh.
	 */
	public void setList(List<Attachment> list){
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		// A position past the end returns null instead of throwing.
		return position < list.size() ? list.get(position) : null;
	}

	public long getItemId(int position) { 
		// Uses the attachment's own id, falling back to 0 for a position past the end.
		return position < list.size() ? list.get(position).getId() : 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A new handler is made on every call and only gathers this row's views. It is never
		// stored with setTag, so the findViewById lookups repeat on each bind.
		AttachViewHandler aViewHandler = new AttachViewHandler();
		Attachment attach = list.get(position);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.attach_entry, null);
		}
		// Bind on every call so recycled rows show the current attachment
		aViewHandler.iv_attach_ext = (ImageView) convertView.findViewById(R.id.iv_attach_ext);
		aViewHandler.tv_attach_name = (TextView) convertView.findViewById(R.id.tv_attach_name);
		aViewHandler.tv_attach_size = (TextView) convertView.findViewById(R.id.tv_attach_size);
		aViewHandler.iv_attach_ext.setImageResource(getExtImage(attach.getFileExt()));
		aViewHandler.tv_attach_name.setText(attach.getName());
		aViewHandler.tv_attach_size.setText(FileUtils.HumanReadableFilesize(attach.getFileSize()));
		return convertView;
	}
	
	/**
	 * Compares case-insensitively, so "PDF" and "pdf" both get the PDF icon. rar and zip share one
	 * icon, and any extension not listed, such as "jpeg" spelled out, gets ico_other. ext must be
	 * non-null, since equalsIgnoreCase is called on it.
	 */
	private int getExtImage(String ext) {

		int resourceId;
		if(ext.equalsIgnoreCase("doc")){
			resourceId = R.drawable.ico_doc;
		} else if(ext.equalsIgnoreCase("docx")){
			resourceId = R.drawable.ico_docx;
		} else if(ext.equalsIgnoreCase("xls")){
			resourceId = R.drawable.ico_xls;
		} else if(ext.equalsIgnoreCase("xlsx")){
			resourceId = R.drawable.ico_xlsx;
		} else if(ext.equalsIgnoreCase("ppt")){
			resourceId = R.drawable.ico_ppt;
		} else if(ext.equalsIgnoreCase("pptx")){
			resourceId = R.drawable.ico_pptx;
		} else if(ext.equalsIgnoreCase("pdf")){
			resourceId = R.drawable.ico_pdf;
		} else if(ext.equalsIgnoreCase("jpg")){
			resourceId = R.drawable.ico_jpeg;
		} else if(ext.equalsIgnoreCase("gif")){
			resourceId = R.drawable.ico_gif;
		} else if(ext.equalsIgnoreCase("png")){
			resourceId = R.drawable.ico_png;
		} else if(ext.equalsIgnoreCase("bmp")){
			resourceId = R.drawable.ico_bmp;
		} else if(ext.equalsIgnoreCase("rar") || ext.equalsIgnoreCase("zip")){
			resourceId = R.drawable.ico_rar;
		} else {
			resourceId = R.drawable.ico_other;
		}
		
		return resourceId;
	}
	
	protected class AttachViewHandler {
		
		public ImageView iv_attach_ext;
		public TextView tv_attach_name;
		public TextView tv_attach_size;
	}
}
