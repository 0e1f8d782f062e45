/*
 * Callback for chained requests: process handles one response with access to the chain, and its
 * boolean result decides whether the chain goes on.
 */
package com.dornemex.emp.net;

/**
 * 链式请求回调：process返回false时链终止，可在process中join下一个请求
 */
public interface ChainAsynCallback<T> {

    boolean process(T resp, Chain chain) throws Exception;

    void onException(Exception e);
}
