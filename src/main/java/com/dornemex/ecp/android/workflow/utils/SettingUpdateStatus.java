/*
 * Tracks whether the feedback controller reports a pending update, caching the last answer for
 * getHasNew.
 */
package com.dornemex.ecp.android.workflow.utils;

import android.content.Context;
import android.util.Log;

import com.dornemex.emp.feedback.FeedBackController;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

public class SettingUpdateStatus {
	private static boolean hasNew = false;
	
	public static boolean getHasNew(){
		return hasNew;
	}
	
	public static boolean getIsNeedUpdate(Context context){
		FeedBackController instance = FeedBackController.getInstance(); 
		// Initialises the controller before querying if it is not yet set up.
		if (!instance.isInited()) {
			instance.init(context, ShellContextParamsModule.getInstance().getAppID(),
					ShellContextParamsModule.getInstance().getCurCust3gNo(),
					ShellContextParamsModule.getInstance().getCurUserName());
		}
		boolean needUpdate = instance.isNeedUpdate();
		Log.v("instance.isNeedUpdate(): ", String.valueOf(needUpdate));
		// True only on a change: with the flag false, a true answer sets it and returns true; a
		// repeated true then returns false.
		if(hasNew != needUpdate){
			hasNew = needUpdate;
			return true;
		}else{
			return false;
		}
	}
}
