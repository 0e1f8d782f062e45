/*
 * Plain data holder for one conversation message as decoded from the message list response, using
 * the integer codes defined here for type and direction.
 */
package com.dornemex.emp.feedback.model;

/**
 * 会话中的一条消息
 */
public class ChatMessage {

	/** 消息类型：图片 */
	public static final int TYPE_IMAGE = 1;
	/** 消息类型：文本 */
	public static final int TYPE_TEXT = 2;
	/** 消息类型：语音 */
	public static final int TYPE_VOICE = 3;

	/** 方向：公众号发给用户 */
	public static final int DIRECTION_RECEIVE = 0;
	/** 方向：用户发给公众号 */
	public static final int DIRECTION_SEND = 1;

	/**
	 * Server-assigned id; FeedbackActivity uses it to drop duplicates when two fetches overlap.
	 */
	private String msgId;
	private String publicId;
	/**
	 * Holds DIRECTION_RECEIVE or DIRECTION_SEND. isSend tests only for DIRECTION_SEND, so any
	 * other value counts as received.
	 */
	private int direction;
	/**
	 * One of the TYPE_ constants. FeedbackActivity shows the content text for any value other than
	 * image or voice.
	 */
	private int msgType;
	private String content;
	private int msgLen;
	/**
	 * Kept as the server's string and displayed without parsing.
	 */
	private String sendTime;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getPublicId() {
		return publicId;
	}

	public void setPublicId(String publicId) {
		this.publicId = publicId;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public boolean isSend() {
		return direction == DIRECTION_SEND;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 消息的时间长度（语音，秒）或者大小（文本字数、附件字节数）
	 */
	public int getMsgLen() {
		return msgLen;
	}

	public void setMsgLen(int msgLen) {
		this.msgLen = msgLen;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
}
