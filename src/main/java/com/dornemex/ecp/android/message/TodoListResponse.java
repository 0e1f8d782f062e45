package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.domain.FlowFile;
import com.dornemex.ecp.android.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待办任务
 *
 */
public class TodoListResponse extends Response{
	private List<FlowFile> todos = new ArrayList<FlowFile>();;

	private int count;
	
	public List<FlowFile> getTodos() {
		return todos;
	}

	public int getCount() {
		return count;
	}

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject rspBodyObj = bodyJSON.getJSONObject("rspBody");
		count = rspBodyObj.getInt("count");
		JSONArray ja = rspBodyObj.getJSONArray("todoList");
		for(int i = 0; i < ja.length(); i++){
			FlowFile ff = new FlowFile();
			JSONObject jo = ja.getJSONObject(i);
			ff.setFileId(jo.getInt("fileId"));
			ff.setInboxId(jo.getInt("inboxId"));
			ff.setAttachCount(jo.getInt("attatchCount"));
			ff.setIsRead(jo.getInt("isRead"));
			ff.setStatus(jo.getInt("status"));
			// A JSON null priority is skipped and the FlowFile keeps its default, but get still
			// throws if the key is absent.
			if (JSONObject.NULL != jo.get("priority")) {
				ff.setPriority(jo.getInt("priority"));
			}
			ff.setFileName(jo.getString("fileName"));
			ff.setSender(jo.getString("sender"));
			ff.setSenderId(jo.getInt("senderId"));
			ff.setSendDate(jo.getString("sendDate"));
			ff.setApproval(jo.getInt("isMobileApproval"));
			todos.add(ff);
		}
	}

}
