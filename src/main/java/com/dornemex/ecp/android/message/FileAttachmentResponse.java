/*
 * Decodes an attachment list in which rspBody is itself a JSON array, and appends one Attachment
 * per element to attachments.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.domain.Attachment;
import com.dornemex.ecp.android.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description:文件描述附件信息响应报文
 */
public class FileAttachmentResponse extends Response {
    private List<Attachment> attachments = new ArrayList<Attachment>();

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
    
    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        // getJSONArray throws if rspBody arrives as an object, so this response needs the array
        // layout, unlike the object-based bodies decoded elsewhere.
        JSONArray body = bodyJSON.getJSONArray("rspBody");
        
        for (int i = 0; i < body.length(); i++) {
        	Attachment attachment = new Attachment();
        	JSONObject json = body.getJSONObject(i);
        	attachment.setId(json.getInt("id"));
        	attachment.setName(json.getString("name"));
        	attachment.setFileURL(json.getString("fileURL"));
        	attachment.setFileExt(json.getString("ext"));
        	// size is read as a long, and the ext key fills fileExt.
        	attachment.setFileSize(json.getLong("size"));
        	this.attachments.add(attachment);
		}
    }
    
}
