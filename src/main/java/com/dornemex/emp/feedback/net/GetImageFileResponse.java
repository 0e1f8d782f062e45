/*
 * Treats the whole HTTP body as the image bytes, writes them to the per-size cache file, and marks
 * success without any JSON parsing.
 */
package com.dornemex.emp.feedback.net;

import com.dornemex.emp.net.Response;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

/**
 * 图片消息下载应答：HTTP 200 的应答体即加密后的图片字节（不是JSON），
 * 原样保存到Utils.generateImageMsgFileName，显示时由MessageUtils解密
 */
public class GetImageFileResponse extends Response {

	private String msgId;
	private int width;
	private int height;

	@Override
	public void decode(byte[] msgBytes) throws Exception {
		// FileUtils creates missing parent directories and overwrites an existing file, so
		// downloading the same id and size again replaces the cached copy.
		FileUtils.writeByteArrayToFile(new File(Utils.generateImageMsgFileName(msgId, width, height)), msgBytes);
		success = true;
	}

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
