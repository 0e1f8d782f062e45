/*
 * Sets up app-wide state before any activity runs: it registers the context, loads Config, points
 * the BOS helper at the online URL and initializes Frontia. onTerminate shuts down both HTTP
 * helpers.
 */
package com.dornemex.ecp.android.workflow;

import com.baidu.frontia.FrontiaApplication;
import com.dornemex.ecp.android.common.Config;
import com.dornemex.ecp.android.common.Constants;
import com.dornemex.ecp.android.net.BosHttpRESTHelper;
import com.dornemex.ecp.android.net.EcpHttpRESTHelper;
import com.dornemex.ecp.android.utils.AndroidUtils;
import com.dornemex.emp.shell.ui.ShellApplication;

/**
 * <strong>Application</strong>
 * 初始化全局配置和网络组件。
 */
public class WorkflowApp extends ShellApplication {
	
    @Override
    public void onCreate() {
        super.onCreate();
		AndroidUtils.regAppContext(this);
		// Config is loaded here and again in AppLoginActivity.onCreate.
		Config.loadConfig(this);
		BosHttpRESTHelper.setup(Constants.BOS3G_ONLINE_URL);
		
		//初始化百度Frontia
		FrontiaApplication.initFrontiaApplication(this);
    }
    
    @Override
    public void onTerminate() {
    	super.onTerminate();
    	BosHttpRESTHelper.shutdown();
    	EcpHttpRESTHelper.shutdown();
    }
}
