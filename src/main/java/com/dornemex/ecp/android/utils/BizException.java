/*
 * Checked exception for failed business rules, as opposed to program errors; it carries only a
 * message.
 */
package com.dornemex.ecp.android.utils;

/**
 * 业务异常，这个异常是确定某些操作跟业务相关的异常，例如：某些业务条件不满足。 概念上来说，它属于检查异常，不是非检查异常（运行时异常)
 * 必须列出来，由调用者决定。 这个异常与业务相关而不是程序异常。必须列出来。
 * 
 */
public class BizException extends Exception {

	private static final long serialVersionUID = -3582168429692052217L;

	public BizException() {
		super();
	}

	public BizException(String detailMessage) {
		super(detailMessage);
	}

}
