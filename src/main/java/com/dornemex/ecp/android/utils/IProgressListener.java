package com.dornemex.ecp.android.utils;

/**
 * 进度监听器，可以随时更新Progress进度.注意更新频率
 * 
 */
public interface IProgressListener {
	/** 进度变化 */
	public void onProgressChanged(int progress);
}
