/*
 * AsyncTask base that shows a loading indicator through a LoadingCallback in onPreExecute and
 * hides it in onPostExecute, both on the UI thread. Subclasses supply doInBackground, and a
 * subclass that overrides onPostExecute must call super or the indicator stays up.
 */
package com.dravevex.common.async;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * 执行前显示加载提示，执行后隐藏
 */
public abstract class LoadingAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected Activity ctx;
    protected LoadingCallback loadingCallback;

    /**
     * callback为null时使用默认的进度对话框，不需要提示时传LoadingCallback.EMPTY
     */
    public LoadingAsyncTask(Activity ctx, LoadingCallback callback) {
        super();
        this.ctx = ctx;
        this.loadingCallback = (callback == null ? new LoadingCallback.DefaultLoadingCallback(ctx) : callback);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingCallback.showLoading();
    }

    @Override
    protected void onPostExecute(Result result) {
        loadingCallback.hideLoading();
    }
}
