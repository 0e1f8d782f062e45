/*
 * Hooks that run before a request is sent and after it completes, each given the context, the
 * request and the response.
 */
package com.dornemex.emp.net;

import android.content.Context;

/**
 * 消息拦截：before返回false时不发出请求，after返回false时不再回调
 */
public interface MessageInterceptor {

    /**
     * No-op interceptor that always lets the request go out and the callback run.
     */
    public static final MessageInterceptor EMPTY = new MessageInterceptor() {
        @Override
        public boolean before(Context ctx, Request req, Response resp) {
            return true;
        }

        @Override
        public boolean after(Context ctx, Request req, Response resp) {
            return true;
        }
    };

    boolean before(Context ctx, Request req, Response resp);

    boolean after(Context ctx, Request req, Response resp);
}
