/*
 * Base for the app's home screen, with static helpers that register and unregister a receiver for
 * the shell's logout broadcast; callers must unregister with the same receiver instance they
 * registered.
 */
package com.dornemex.emp.shell.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.dornemex.emp.commons.ShellUtils;
import com.dornemex.emp.shell.trace.TraceActivity;

/**
 * 应用主界面的基类,登录成功后由action com.dornemex.emp.home.embeded 打开
 * 
 */
public class ShellAppHomeActivity extends TraceActivity {

	/**
	 * 注册注销事件的接收者,注销时(ShellUtils.broadcastLogoutEvent)关闭界面
	 */
	public static void regLogoutReceiver(Context ctx, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter("com.dornemex.emp.logout.embeded");
		// 注销广播带有数据URI emp<AppClientID>://embeded,不加scheme将匹配不到
		filter.addDataScheme(ShellUtils.genDataSchema());
		// Android 14 requires the exported flag (API 33 and later); the broadcast comes from this app only.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver.
			ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ctx.registerReceiver(receiver, filter);
		}
	}

	public static void unregLogoutReceiver(Context ctx, BroadcastReceiver receiver) {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered.
		ctx.unregisterReceiver(receiver);
	}
}
