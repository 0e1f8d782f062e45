/*
 * Async result callback: callback must be implemented, while onStart and onFinish are optional
 * hooks that do nothing by default.
 */
package com.dravevex.common.async;

/**
 * 异步任务回调：onStart在任务开始前，callback在得到结果后，onFinish最后调用
 */
public abstract class AsynCallback<T> {

    public abstract void callback(T t);

    public void onStart(T t) {
    }

    public void onFinish(T t) {
    }
}
