/*
 * Offers the ways the app runs a Request/Response pair asynchronously through HttpRemoter.doRemote
 * on an AsyncTask. Only doHttpRemote goes through the shared MessageInterceptor and a loading
 * indicator: before can skip the network call, and after decides whether the caller's callback
 * sees the reply. The default interceptor skips simulated messages of type -1 and turns error
 * codes into alert dialogs. makeHttpAsyncTask returns an unstarted task, doSimpleHttpRemoter
 * starts the same kind of task at once, and makeChain builds a Chain for sequential requests.
 */
package com.dornemex.emp.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.dravevex.common.async.AsynCallback;
import com.dravevex.common.async.LoadingAsyncTask;
import com.dravevex.common.async.LoadingCallback;
import com.dravevex.utils.AndroidUtils;
import com.dravevex.utils.StringUtils;

public class NetInterface {

    /**
     * The EMPTY value is replaced by the static block as soon as the class loads.
     */
    private static MessageInterceptor commonMessageInterceptor = MessageInterceptor.EMPTY;

    static {
        commonMessageInterceptor = new MessageInterceptor() {
            @Override
            public boolean before(Context ctx, Request req, Response resp) {
                // 模拟消息不发出请求
                if (req.getType() == -1) {
                    try {
                        // before runs inside doInBackground, so this two-second pause blocks only
                        // the worker thread.
                        Thread.sleep(2 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Returning false skips doRemote, so the response comes back with only its
                    // type set.
                    return false;
                }
                return true;
            }

            @Override
            public boolean after(Context ctx, Request req, Response resp) {
                return handleCommonError(ctx, resp);
            }
        };
    }

    /**
     * 在doHttpRemote前调用有效
     */
    public static void setupMessageInterceptor(MessageInterceptor interceptor) {
        // The field is read inside each task's background and post-execute steps, so it also
        // affects tasks that have not yet reached them.
        commonMessageInterceptor = interceptor;
    }

    public static Chain makeChain(ChainAsynCallback<Response> callback, LoadingCallback loading) {
        return new Chain().prepare(callback, loading);
    }

    /**
     * The caller must call execute; the argument passed to it is ignored in favour of the captured
     * req.
     */
    public static AsyncTask<Request, Integer, Response> makeHttpAsyncTask(final Request req, final Response resp, final AsynCallback<Response> callback) {
        return new AsyncTask<Request, Integer, Response>() {
            @Override
            protected Response doInBackground(Request... params) {
                // Copying the request type lets Response.isFakeMessage and isEMPServerMessage
                // classify the reply.
                resp.setType(req.getType());
                HttpRemoter.doRemote(req, resp);
                return resp;
            }

            // Runs on the main thread before doInBackground.
            protected void onPreExecute() {
                if (callback != null) {
                    callback.onStart(resp);
                }
            };

            @Override
            protected void onPostExecute(Response result) {
                if (callback != null) {
                    try {
                        // onFinish still runs if the callback throws.
                        callback.callback(result);
                    } finally {
                        callback.onFinish(result);
                    }
                }
            }
        };
    }

    /**
     * Same steps as makeHttpAsyncTask, but the task is started before it is returned, and no
     * interceptor is applied.
     */
    public static AsyncTask<Request, Integer, Response> doSimpleHttpRemoter(final Request req, final Response resp, final AsynCallback<Response> callback) {
        return new AsyncTask<Request, Integer, Response>() {

            @Override
            protected Response doInBackground(Request... params) {
                resp.setType(req.getType());
                HttpRemoter.doRemote(req, resp);
                return resp;
            }

            protected void onPreExecute() {
                if (callback != null) {
                    callback.onStart(resp);
                }
            };

            @Override
            protected void onPostExecute(Response result) {
                if (callback != null) {
                    try {
                        callback.callback(result);
                    } finally {
                        callback.onFinish(result);
                    }
                }
            }
        }.execute(req);
    }

    public static AsyncTask<Request, Integer, Response> doHttpRemote(Activity ctx, Request req, Response resp, AsynCallback<Response> callback) {
        return doHttpRemote(ctx, req, resp, callback, null);
    }

    public static AsyncTask<Request, Integer, Response> doHttpRemote(Activity ctx, final Request req, final Response resp, final AsynCallback<Response> callback,
            final LoadingCallback loading) {
        // ctx and loading are handed to LoadingAsyncTask, whose ctx field is what the interceptor
        // receives.
        AsyncTask<Request, Integer, Response> task = new LoadingAsyncTask<Request, Integer, Response>(ctx, loading) {
            @Override
            protected Response doInBackground(Request... params) {
                resp.setType(req.getType());
                if (commonMessageInterceptor.before(this.ctx, req, resp)) {
                    HttpRemoter.doRemote(req, resp);
                }
                return resp;
            }

            @Override
            protected void onPostExecute(Response resp) {
                // The base class's post-execute step runs before anything below, including the
                // silent return.
                super.onPostExecute(resp);
                // 如果服务不存在，则静默
                if (!req.isServerEndPointMandatory() && resp.isServerEndPointMissing()) {
                    // A 404 on an optional endpoint ends here, so neither the interceptor's after
                    // nor the callback sees the reply.
                    Log.i(HttpRemoter.TAG, resp.getClass().getSimpleName() + "服务地址不存在");
                    return;
                }

                // With the default interceptor, every error code that shows a dialog returns
                // false, so the callback is called only for success and unlisted codes.
                if (commonMessageInterceptor.after(this.ctx, req, resp) && callback != null) {
                    callback.callback(resp);
                }
            }
        };
        return task.execute(req);
    }

    /**
     * 供网络操作错误时统一处理
     * 
     * @param ctx
     */
    private static boolean handleCommonError(Context ctx, Response resp) {
        // For example errorCode 1 with a blank error alerts the generic failure text and returns
        // false, while 0 returns true without any dialog.
        switch (resp.getErrorCode()) {
        case Response.CODE_ERROR: {
            String content = resp.getError();
            if (StringUtils.isStrictBlank(content)) {
                content = "网络请求失败";
            }
            AndroidUtils.Dialog.alert(ctx, content);
            return false;
        }

        case Response.CODE_CLIENT_ERROR: {
            String content = resp.getError();
            if (StringUtils.isStrictBlank(content)) {
                content = "网络请求失败";
            }
            AndroidUtils.Dialog.alert(ctx, content);
            return false;
        }

        case Response.CODE_SUCCESS:
            return true;

        case 2:
            // For EMP server or simulated replies the server's own text is shown as it is, with a
            // listener that does nothing.
            if (resp.isEMPServerMessage() || resp.isFakeMessage()) {
                AndroidUtils.Dialog.alert(ctx, resp.getError(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            } else {
                String content = resp.getError();
                if (StringUtils.isStrictBlank(content)) {
                    content = "网络请求失败";
                }
                AndroidUtils.Dialog.alert(ctx, content);
            }
            return false;

        // Any unlisted code counts as success and lets the reply reach the callback.
        default:
            return true;
        }
    }

    /**
     * ensure creates both remoters if missing; release shuts them down and clears WebView cookies
     * if they were synced.
     */
    public static void ensure() {
        HttpRemoter.initRemoters();
    }

    public static void release() {
        HttpRemoter.destroy();
    }
}
