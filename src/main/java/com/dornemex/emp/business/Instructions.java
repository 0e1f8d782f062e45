/*
 * Polls the server for a pending device instruction at most once per CHECK_INTERVAL and hands any
 * instruction it gets back to MCloudBusiness.handleDeviceInstruction. checkInstructions asks
 * paceGuard first, then records checkTime. It then sends an InstructionsRequest built from the
 * shared ShellContextParamsModule, and the reply arrives later in the callback.
 */
package com.dornemex.emp.business;

import android.content.Context;
import android.os.SystemClock;

import com.dravevex.common.async.AsynCallback;
import com.dornemex.emp.net.NetInterface;
import com.dornemex.emp.net.Response;
import com.dornemex.emp.net.message.mcloud.InstructionsRequest;
import com.dornemex.emp.net.message.mcloud.InstructionsResponse;
import com.dornemex.emp.net.message.mcloud.MCloudInstructionInfo;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

/**
 * 指令检查执行
 */
public class Instructions {
	private static long checkTime;
	public static long CHECK_INTERVAL = 5 * 1000;

	/**
	 * Allows the first call (checkTime still 0) and any call made at least CHECK_INTERVAL after
	 * the last recorded time; e.g. last check at 10000 ms uptime and a call at 13000 ms gives 3000
	 * < 5000, so it is refused.
	 */
	private static boolean paceGuard() {
		boolean allowed = true;
		if (checkTime != 0) {
			long curTime = SystemClock.uptimeMillis();
			if (curTime - checkTime < CHECK_INTERVAL) {
				allowed = false;
			}
		}
		return allowed;
	}


	public static void checkInstructions(final Context ctx) {
		if(paceGuard()){
			// Recorded before the request is sent, so the interval counts from sending, and a slow
			// or failed request still blocks repeats for that time.
			checkTime = SystemClock.uptimeMillis();
			InstructionsRequest req = new InstructionsRequest();
			ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
			req.setCust3gNo(shellContext.getCurCust3gNo());
			req.setDeviceId(shellContext.getDeviceID());
			req.setUserName(shellContext.getCurResolvedUserName());
			NetInterface.doSimpleHttpRemoter(req, new InstructionsResponse(), new AsynCallback<Response>() {
				@Override
				public void callback(Response response) {
					// Failed replies and replies without instruction info are dropped without
					// notice.
					if(response.isOk()){
						InstructionsResponse resp = (InstructionsResponse) response;
						MCloudInstructionInfo instructionInfo = resp.getInfo();
						if(instructionInfo!=null){
							MCloudBusiness.handleDeviceInstruction(ctx, instructionInfo);
						}
					}
				}
			});
		}
	}

}
