/*
 * Parses the message list response into ChatMessage objects, plus the new lastUpdateTime cursor
 * that the next MessageListRequest should send.
 */
package com.dornemex.emp.feedback.net;

import com.dornemex.emp.feedback.model.ChatMessage;
import com.dornemex.emp.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会话消息应答 data: {"lastUpdateTime": "...", "list": [{"msgId", "publicId", "direction",
 * "msgType", "content", "msgLen", "sendTime"}]}，list按时间先后排列，
 * 只含lastUpdateTime（请求参数）之后的消息；下次请求带上应答中的lastUpdateTime
 */
public class MessageListResponse extends Response {

	private String lastUpdateTime;
	private List<ChatMessage> messageList = new ArrayList<ChatMessage>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject obj = bodyJSON.getJSONObject("data");
		// Read before the list, so the cursor is kept even when the list is empty.
		// FeedbackActivity replaces its own cursor with this value unless it is null.
		lastUpdateTime = getString(obj, "lastUpdateTime");
		JSONArray list = obj.getJSONArray("list");
		// Messages keep the server's order, oldest first, and FeedbackActivity appends them in
		// that same order.
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			ChatMessage msg = new ChatMessage();
			msg.setMsgId(getString(item, "msgId"));
			msg.setPublicId(getString(item, "publicId"));
			// direction and msgType arrive as integers that should match the ChatMessage
			// constants; other values are stored without any check.
			msg.setDirection(getInt(item, "direction"));
			msg.setMsgType(getInt(item, "msgType"));
			msg.setContent(getString(item, "content"));
			msg.setMsgLen(getInt(item, "msgLen"));
			msg.setSendTime(getString(item, "sendTime"));
			messageList.add(msg);
		}
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public List<ChatMessage> getMessageList() {
		return messageList;
	}
}
