/*
 * Saves the raw HTTP body of one voice message to the voice cache file named by the id passed to
 * the constructor, and marks success. decodeBody is left empty because this body is never parsed
 * as JSON.
 */
package com.dornemex.emp.feedback.net;

import com.dornemex.emp.net.Response;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

/**
 * 语音消息下载应答：HTTP 200 的应答体即加密后的语音字节（不是JSON），
 * 原样保存到Utils.generateVoiceMsgFileName，播放前由MessageUtils解密
 */
public class GetVoiceFileResponse extends Response {

	private String msgId;

	public GetVoiceFileResponse(String msgId) {
		this.msgId = msgId;
	}

	@Override
	public void decode(byte[] msgBytes) throws Exception {
		FileUtils.writeByteArrayToFile(new File(Utils.generateVoiceMsgFileName(msgId)), msgBytes);
		success = true;
	}

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
	}
}
