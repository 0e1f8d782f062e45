/*
 * Sets up the shell's configuration modules in a fixed order at process start and prepares the
 * HTTP layer. It also hosts callbacks for timeouts, messages and data erasure. onCreate loads the
 * context parameters first, because they supply the cloud endpoint. It then loads the
 * shared-preference config and copies it into the context, and initialises the appearance, logo
 * and version modules before NetInterface.ensure. onTerminate releases the HTTP remoter that
 * onCreate configured.
 */
package com.dornemex.emp.shell.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.baidu.frontia.FrontiaApplication;
import com.dravevex.store.StoreManager;
import com.dravevex.utils.AndroidUtils;
import com.dornemex.emp.commons.ShellUtils;
import com.dornemex.emp.net.HttpRemoter;
import com.dornemex.emp.net.NetInterface;
import com.dornemex.emp.net.Response;
import com.dornemex.emp.shell.module.ShellAppearanceControlModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellLogoModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.emp.shell.module.ShellVersionModule;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class ShellApplication extends FrontiaApplication {
	public void onCreate() {
		super.onCreate();
		// shouldInitApplication is a protected hook; an override returning false skips every step
		// below and leaves the modules and endpoint unconfigured.
		if (shouldInitApplication()) {
			Log.i("EMP", "ShellApplication creating...");
			AndroidUtils.regAppContext(this);

			// load params of shell
			long begin = SystemClock.uptimeMillis();
			// A failed load aborts start-up with a RuntimeException, since the endpoint set next
			// is read from these parameters.
			if (ShellContextParamsModule.getInstance().initContext(this).load() == false) {
				throw new RuntimeException("初始化应用壳失败,确认AndroidManifest中配置了相关的meta-data？");
			}
			long end = SystemClock.uptimeMillis();
			Log.i("EMP", "Load shell context params ok! costed:" + (end - begin) + "ms");

			// init http server
			HttpRemoter.setupCloudServerEndPoint(ShellContextParamsModule.getInstance().getmCloudEndPointIp());
			begin = SystemClock.uptimeMillis();
			ShellSPConfigModule.getInstance().initContext(this).load();
			// This runs only after the preference module has loaded, so the values copied into the
			// context come from the loaded config.
			ShellContextParamsModule.getInstance().copyShellSP();

			end = SystemClock.uptimeMillis();
			Log.i("EMP", "Load shell sharedpreference params ok! costed:" + (end - begin) + "ms");

			// 配置客户使用界面风格
			ShellAppearanceControlModule.getInstance().initContext(this).load();

			// init logo of shell
			ShellLogoModule.getInstance().initContext(this);

			// init version of shell
			ShellVersionModule.getInstance().initContext(this);

			// 初始化http接口的公共配置
			begin = SystemClock.uptimeMillis();
			NetInterface.ensure();
			end = SystemClock.uptimeMillis();
			Log.i("EMP", "Init http remoter ok! costed:" + (end - begin) + "ms");
		}
	}

	public void initDB() {
		StoreManager.dbName("emp");
		StoreManager.dbVersion(1); // each upgrade should update db version no.;
		StoreManager.regStores();
		StoreManager.instance = new StoreManager(this);
	}

	protected boolean shouldInitApplication() {
		return true;
	}

	protected String getCurProcessName() {
		// The pid is matched against the running process list. Null entries and exceptions from
		// one entry are skipped, and null is returned when nothing matches.
		int pID = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> i = procInfos.iterator();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo procInfo = i.next();
			try {
				if (procInfo == null) {
					continue;
				}
				if (procInfo.pid == pID) {
					return procInfo.processName;
				}
			} catch (Exception e) {
				// ignore
			}
		}
		return null;
	}

	public void onTerminate() {
		super.onTerminate();

		// release http server
		HttpRemoter.destroy();
	}

	public void onLowMemory() {
		super.onLowMemory();
	}

	public void onMessage(Response resp) {
		// String.valueOf makes a null response log as the text null instead of throwing.
		Log.i("EMP", String.valueOf(resp));

	}

	public void onTimeOut() {
		// The user is kicked off first, and the logout event is broadcast only after that.
		ShellUtils.kickOffWhenTimeOut(this);
		ShellUtils.broadcastLogoutEvent(this);
	}

	public void onEraseData() {
		try {
			ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
			// first erase data in sdcard; a failure here or in the second step keeps no later step from running.
			try {
				// cleanDirectory deletes the directory's contents but keeps the directory itself.
				FileUtils.cleanDirectory(new File(shellContext.getAppDataDir()));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// second erase data in /data/data/...
			FileUtils.cleanDirectory(getFilesDir());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// third erase shared preferences in /data/data/...
			ShellSPConfigModule.getInstance().removeCurrentSP();
		}
	}
}
