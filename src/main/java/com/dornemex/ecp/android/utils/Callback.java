package com.dornemex.ecp.android.utils;

/*****
 * 回调接口，把结果传递给调用者
 * 
 */
public interface Callback<T> {

	/** 回调 */
	public void onCallback(T result);
}
