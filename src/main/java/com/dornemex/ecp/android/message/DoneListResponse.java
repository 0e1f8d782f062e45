package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.domain.FlowFile;
import com.dornemex.ecp.android.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoneListResponse extends Response {

    private List<FlowFile> todos = new ArrayList<FlowFile>();
    private int count;

    public List<FlowFile> getTodos() {
        return todos;
    }

    public int getCount() {
        return count;
    }

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject body = bodyJSON.getJSONObject("rspBody");
        JSONArray doneFileDescVOs = body.getJSONArray("doneFileDescVOs");
        this.count = body.getInt("count");
        for (int i = 0; i < doneFileDescVOs.length(); i++) {
            FlowFile ff = new FlowFile();
            JSONObject todo = doneFileDescVOs.getJSONObject(i);
            ff.setFileId(todo.getInt("fileId"));
            ff.setInboxId(todo.getInt("inboxId"));
            ff.setAttachCount(todo.getInt("attachCount"));
            ff.setStatus(todo.getInt("status"));
            // priority may be JSON null. In that case setPriority is skipped and the FlowFile
            // keeps whatever priority it was created with.
            if(todo.get("priority") != JSONObject.NULL) {
                ff.setPriority(todo.getInt("priority"));
            }
            // The server's title becomes fileName, and isMobileApproval below becomes approval.
            ff.setFileName(todo.getString("title"));
            ff.setSender(todo.getString("sender"));
            ff.setSenderId(todo.getInt("senderId"));
            ff.setSendDate(todo.getString("sendDate"));
            // Every entry in this list is marked read, whatever the response says.
            ff.setIsRead(1);
            ff.setApproval(todo.getInt("isMobileApproval"));
            todos.add(ff);
        }
    }
}
