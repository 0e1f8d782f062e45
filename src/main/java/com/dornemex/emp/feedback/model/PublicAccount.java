/*
 * Data holder for one public account as decoded from the account list response. FeedbackActivity
 * takes the first one and shows its name as the screen title.
 */
package com.dornemex.emp.feedback.model;

/**
 * 公众号（反馈对象），如"意见反馈"
 */
public class PublicAccount {

	private String id;
	private String name;
	private String logoUrl;
	private int unreadCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	/**
	 * 该公众号发给当前用户、尚未读取的消息数
	 */
	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
}
