package com.dornemex.emp.net;

/**
 * 消息标记接口
 */
public interface Message {
}
