/*
 * A task that computes a result while it reports progress to a listener.
 */
package com.dornemex.ecp.android.utils;

public interface ProgressCallable<T> {
    public T call(IProgressListener listener) throws Exception;
}
