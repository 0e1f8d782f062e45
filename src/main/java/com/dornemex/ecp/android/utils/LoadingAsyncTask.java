/*
 * AsyncTask base class that shows a loading indicator through a LoadingCallback before the
 * background work and hides it when the result arrives. A null callback is replaced with
 * DefaultLoadingCallback; pass LoadingCallback.EMPTY to show nothing. Subclasses that override the
 * two hooks must call super to keep the indicator in step.
 */
package com.dornemex.ecp.android.utils;

import android.content.Context;
import android.os.AsyncTask;

abstract public class LoadingAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	protected Context ctx;
	protected LoadingCallback loadingCallback;

	public LoadingAsyncTask(Context ctx, LoadingCallback callback) {
		super();
		this.ctx = ctx;
		this.loadingCallback = (callback == null ? new LoadingCallback.DefaultLoadingCallback()
				: callback);
	}

	public LoadingAsyncTask(Context ctx) {
		this(ctx, new LoadingCallback.DefaultLoadingCallback());
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (loadingCallback != null) {
			loadingCallback.showLoading(ctx);
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		if (loadingCallback != null) {
			loadingCallback.hideLoading(ctx);
		}
	}

}
