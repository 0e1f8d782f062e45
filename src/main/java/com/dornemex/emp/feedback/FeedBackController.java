/*
 * Singleton entry point for the feedback module. init copies the caller's app, enterprise and user
 * identity into the static Cache, isNeedUpdate forwards to MessageUtils, and destroy releases the
 * HTTP remoter and clears the inited flag. init must run before anything reads Cache, such as the
 * Utils path methods, which call Cache.getContext(). The flag lets callers such as
 * FeedbackActivity skip a second init.
 */
package com.dornemex.emp.feedback;

import android.content.Context;

import com.dornemex.emp.feedback.cache.Cache;
import com.dornemex.emp.feedback.net.FeedbackHttpRemoter;
import com.dornemex.emp.feedback.net.MessageUtils;

/**
 * 反馈模块入口：初始化当前用户信息，查询是否有新消息，释放网络资源
 */
public class FeedBackController {

	private static FeedBackController instance = null;

	private boolean inited = false;

	public static synchronized FeedBackController getInstance() {
		if (instance == null) instance = new FeedBackController();
		return instance;
	}

	private FeedBackController() {
	}

	public boolean isInited() {
		return inited;
	}

	/**
	 * @param appId 应用id
	 * @param cust3gNo 企业号
	 * @param userName 当前用户名
	 */
	public void init(Context context, String appId, String cust3gNo, String userName) {
		// Stores the application context rather than the one passed in, so the static Cache does
		// not keep an Activity alive.
		Cache.setContext(context.getApplicationContext());
		Cache.setAppId(appId);
		Cache.setCust3gNo(cust3gNo);
		Cache.setUserName(userName);
		inited = true;
	}

	/**
	 * 服务端是否有未读消息（网络调用，不要在UI线程调用）
	 */
	public boolean isNeedUpdate() {
		return MessageUtils.isNeedUpdate();
	}

	public void destroy() {
		FeedbackHttpRemoter.destroy();
		inited = false;
	}
}
