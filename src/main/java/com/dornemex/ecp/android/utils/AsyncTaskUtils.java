/*
 * Runs a Callable in the background through LoadingAsyncTask and delivers its result to a Callback
 * in onPostExecute, with an optional loading indicator.
 */
package com.dornemex.ecp.android.utils;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.Callable;

/**
 * 异步执行工具：Callable在后台线程执行，结果在UI线程回调
 */
public class AsyncTaskUtils {

	private static final String TAG = "AsyncTaskUtils";

	/**
	 * 用户取消加载时报告的异常
	 */
	public static class CancelledException extends Exception {
		private static final long serialVersionUID = -4385128727434021394L;

		public CancelledException() {
			super();
		}
	}

	/**
	 * 异步执行，不显示加载提示
	 */
	public static <T> void doAsync(Context ctx, Callable<T> callable, Callback<T> callback) {
		doAsync(ctx, callable, callback, null);
	}

	/**
	 * 异步执行。loadingCallback为null时不显示加载提示；callable抛出异常时只记录日志，不回调。
	 */
	public static <T> void doAsync(Context ctx, final Callable<T> callable,
			final Callback<T> callback, LoadingCallback loadingCallback) {
		// A null loadingCallback is replaced with LoadingCallback.EMPTY, so the task always
		// receives one.
		new LoadingAsyncTask<Void, Void, T>(ctx,
				loadingCallback == null ? LoadingCallback.EMPTY : loadingCallback) {

			private Exception error;

			@Override
			protected T doInBackground(Void... params) {
				try {
					return callable.call();
				} catch (Exception e) {
					// Storing the exception lets onPostExecute skip the callback; a Callable that
					// returns null without throwing still reaches the callback with null.
					error = e;
					Log.e(TAG, "异步任务执行异常：" + e.getMessage(), e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(T result) {
				// super runs first, so the base task's post-execute step comes before the result
				// is delivered.
				super.onPostExecute(result);
				if (error == null && callback != null) {
					callback.onCallback(result);
				}
			}
		}.execute();
	}
}
