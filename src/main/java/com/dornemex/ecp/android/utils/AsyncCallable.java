package com.dornemex.ecp.android.utils;

/**
 * 异步调用
 */
public interface AsyncCallable<T> {

	/** 异步调用*/
	public void call(Callback<T> resultCallback,
			Callback<Exception> exceptionCallback);
}
