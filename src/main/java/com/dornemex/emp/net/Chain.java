/*
 * Runs a sequence of request/response pairs one after another, starting each request only after
 * the previous reply has been handed to the shared callback. join appends a Task and links it to
 * the previous one, and execute starts the first task. Each Task performs the remote call on an
 * AsyncTask background thread and then, back on the main thread, asks callback.process whether to
 * go on before starting its successor. The context map lets steps pass values to later steps, and
 * prepare must be called before execute because every reply is given to callback. After the last
 * step, a callback exception or an explicit destroy, join and execute throw.
 */
package com.dornemex.emp.net;

import android.os.AsyncTask;

import com.dravevex.common.async.LoadingCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 将请求消息与对应返回消息彼此对应链接起来，根据一个请求消息返回后进行下一个消息请求
 */
public class Chain {

    private LinkedList<Task> chainedTasks = new LinkedList<Task>();
    private Map<String, Object> context = new HashMap<String, Object>();

    /**
     * Set by destroy and checked by join and execute, which then throw IllegalStateException.
     */
    private AtomicBoolean destroyed = new AtomicBoolean(false);

    private ChainAsynCallback<Response> callback;
    private LoadingCallback loading;

    private Task curTask;

    public Map<String, Object> getContext() {
        return context;
    }

    /**
     * Clears the tasks and shared context, drops the callback, and hides and forgets any loading
     * indicator.
     */
    public void destroy() {
        destroyed.set(true);
        chainedTasks.clear();
        context.clear();
        callback = null;
        if (loading != null) {
            loading.hideLoading();
            loading = null;
        }
    }

    public Task getCurTask() {
        return curTask;
    }

    public void setCurTask(Task curTask) {
        this.curTask = curTask;
    }

    public Chain prepare(ChainAsynCallback<Response> callback, LoadingCallback loading) {
        this.callback = callback;
        this.loading = loading;
        return this;
    }

    public Chain prepare(ChainAsynCallback<Response> callback) {
        this.callback = callback;
        return this;
    }

    public Chain join(Request req, Response resp) {
        if (destroyed.get()) {
            throw new IllegalStateException("Chain has been destroyed");
        }
        Task task = new Task(req, resp);
        // Links the new task from the current tail, so each task knows its successor without
        // consulting the list.
        Task prev = chainedTasks.isEmpty() ? null : chainedTasks.getLast();
        if (prev != null) {
            prev.next = task;
        }
        chainedTasks.add(task);
        return this;
    }

    public Chain execute() {
        if (destroyed.get()) {
            throw new IllegalStateException("Chain has been destroyed");
        }
        if (!chainedTasks.isEmpty()) {
            if (loading != null) {
                loading.showLoading();
            }
            // Only the head is started here; the others run through the next links in
            // onPostExecute.
            chainedTasks.getFirst().execute();
        }
        return this;
    }

    public class Task {
        AtomicBoolean finished = new AtomicBoolean(false);
        Request req;
        Response resp;
        Task next;

        public Task(Request req, Response resp) {
            super();
            this.req = req;
            this.resp = resp;
        }

        public void execute() {
            new AsyncTask<Request, Integer, Response>() {
                @Override
                protected Response doInBackground(Request... params) {
                    // Recorded on the background thread just before the call, so getCurTask
                    // reports the step in progress.
                    curTask = Task.this;
                    HttpRemoter.doRemote(req, resp);
                    return resp;
                }

                @Override
                protected void onPostExecute(Response result) {
                    try {
                        try {
                            // A false return stops the chain here without starting the next task.
                            if (!callback.process(result, Chain.this)) {
                                if (loading != null) {
                                    loading.hideLoading();
                                }
                                return;
                            }
                        } catch (Exception e) {
                            if (loading != null) {
                                loading.hideLoading();
                            }
                            callback.onException(e);
                            e.printStackTrace();
                            // A callback that throws is reported through onException and ends the
                            // whole chain.
                            destroy();
                            return;
                        }
                        if (next != null) {
                            next.execute();
                        } else {
                            destroy();
                        }
                    } finally {
                        // Runs on every path, including the early returns above.
                        finished.set(true);
                    }
                };
            }.execute(req);
        }
    }

}
