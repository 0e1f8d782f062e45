/*
 * Keeps two process-wide remoters, one for the cloud server and one for the EMP server, and routes
 * each request to one of them by its type. Both are created lazily through the get methods, and
 * the EMP one is built only after its endpoint URL and tokens have been reloaded from
 * ShellSPConfigModule storage. The register and setup methods keep those values in static fields
 * and, except for the cloud URL, write them back to storage. Cookies held by the EMP remoter can
 * be copied into an Apache HttpClient or into the WebView cookie store, and destroy shuts both
 * remoters down so the next get rebuilds them. Subclasses do the HTTP work in doRequest and may
 * call shouldTryToResumeFromException to repeat a request after a connection reset.
 */
package com.dornemex.emp.net;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import org.apache.http.cookie.Cookie;

import com.dravevex.utils.AndroidUtils;
import com.dravevex.utils.StringUtils;
import com.dornemex.emp.net.remoter.CloudHttpRemoter;
import com.dornemex.emp.net.remoter.EMPServerRemoter;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * 负责HTTP访问。
 */
public abstract class HttpRemoter {

    public static final String TAG = "HttpRemoter";

    /**
     * Both values are in milliseconds, 10 and 15 seconds.
     */
    public static final int CONNECTION_TIMEOUT = 10 * 1000;
    public static final int SOCKET_TIMEOUT = 15 * 1000;

    protected static String cloudOpToken = "";
    protected static String empserverAccessToken = "";

    protected static String empServerURL;
    protected static String cloudURL;

    protected static HttpRemoter cloudRemoter;
    protected static HttpRemoter empserverRemoter;

    /**
     * Set by syncCookies once it has pushed cookies into the WebView store, so destroy only clears
     * that store after that has happened.
     */
    protected static boolean isCookieSyncManagerCreated;

    public abstract void init();

    public abstract void shutdown();

    public abstract void reset();

    public abstract String getURL();

    public abstract void doRequest(Request req, Response resp);

    public static void initRemoters() {
        ensureCloudRemoter();
        ensureEmpRemoter();
    }

    private static void ensureCloudRemoter() {
        if (cloudRemoter == null) {
            Log.i(TAG, "Creating CloudHttpRemoter...");
            cloudRemoter = new CloudHttpRemoter();
            cloudRemoter.init();
        }
    }

    /**
     * Each stored value is re-registered, which also writes it back to storage, before the remoter
     * is constructed and initialised, so the static URL and tokens are already in place.
     */
    private static void ensureEmpRemoter() {
        if (empserverRemoter == null) {
            Log.i(TAG, "Creating EMPServerRemoter...");
            ShellSPConfigModule sp = ShellSPConfigModule.getInstance();
            setupEMPServerEndPoint(sp.fetchString("", "empServerURL"));
            regCloudOpToken(sp.fetchString("", "cloudOpToken"));
            regEMPServerAccessToken(sp.fetchString("accessToken"));
            empserverRemoter = new EMPServerRemoter();
            empserverRemoter.init();
        }
    }

    public static String getEmpserverAccessToken() {
        return empserverAccessToken;
    }

    public static void syncEMPCookies(DefaultHttpClient toClient) {
        // Only name, value and domain are copied into the target client's cookie store.
        List<Cookie> cookies = ((EMPServerRemoter) getEMPServerRemoter()).getCookies();
        for (Cookie cookie : cookies) {
            BasicClientCookie toCookie = new BasicClientCookie(cookie.getName(), cookie.getValue());
            toCookie.setDomain(cookie.getDomain());
            toClient.getCookieStore().addCookie(toCookie);
        }
    }

    /**
     * Pushes the EMP remoter's cookies into the WebView CookieManager as "name=value; domain=d"
     * strings, syncing after each one; with no cookies nothing is touched and the flag stays
     * unset.
     */
    public static void syncCookies(Activity ctx) {
        List<Cookie> cookies = ((EMPServerRemoter) getEMPServerRemoter()).getCookies();
        if (!cookies.isEmpty()) {
            CookieSyncManager.createInstance(ctx);
            CookieManager cookieManager = CookieManager.getInstance();

            for (Cookie cookie : cookies) {
                String cookieString = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
                cookieManager.setCookie(cookie.getDomain(), cookieString);
                CookieSyncManager.getInstance().sync();
            }
            isCookieSyncManagerCreated = true;
        }
    }

    public static void regEMPServerAccessToken(String token) {
        empserverAccessToken = token;
        Log.i(TAG, "注册accessToken");
        ShellSPConfigModule.getInstance().putString("accessToken", token);
    }

    public static void regCloudOpToken(String token) {
        cloudOpToken = token;
        Log.i(TAG, "注册regCloudOpToken");
        ShellSPConfigModule.getInstance().putString("", "cloudOpToken", token);
    }

    /**
     * Unlike setupEMPServerEndPoint, this value is kept only in memory.
     */
    public static void setupCloudServerEndPoint(String onlineURL) {
        cloudURL = onlineURL;
    }

    public static void setupEMPServerEndPoint(String easURL) {
        empServerURL = easURL;
        ShellSPConfigModule.getInstance().putString("", "empServerURL", empServerURL);
    }

    /**
     * Runs synchronously on the calling thread; callers in this package invoke it from AsyncTask
     * background methods. Type 0 and any unlisted type, such as 1 or -1, go to the EMP server.
     */
    public static void doRemote(Request req, Response resp) {
        // 类型2的消息发往云服务器，其余发往EMPServer
        switch (req.getType()) {
        case 0:
            getEMPServerRemoter().doRequest(req, resp);
            break;
        case 2:
            getCloudRemoter().doRequest(req, resp);
            break;
        default:
            getEMPServerRemoter().doRequest(req, resp);
            break;
        }
    }

    /**
     * Uses the fields directly, so both remoters must already exist.
     */
    public static void resetRemoter() {
        empserverRemoter.reset();
        cloudRemoter.reset();
    }

    /**
     * Nulling each field after shutdown makes the next getter create a fresh remoter; an exception
     * from one step skips the remaining steps.
     */
    public static void destroy() {
        try {
            if (empserverRemoter != null) {
                empserverRemoter.shutdown();
                empserverRemoter = null;
            }
            if (cloudRemoter != null) {
                cloudRemoter.shutdown();
                cloudRemoter = null;
            }
            if (isCookieSyncManagerCreated) {
                CookieManager.getInstance().removeAllCookie();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private static String UA;

    /**
     * Built once and then cached; for example client ID app, version 1.2, release 9, brand b and
     * model m give "app/1.2;Android9;b;m".
     */
    public static String genUserAgentHeader() {
        if (StringUtils.isBlank(UA)) {
            StringBuilder sb = new StringBuilder();
            sb.append(ShellContextParamsModule.getInstance().getAppClientID()).append("/").append(AndroidUtils.System.getVersionName()).append(";")
                    .append("Android").append(android.os.Build.VERSION.RELEASE).append(";").append(android.os.Build.BRAND).append(";")
                    .append(android.os.Build.MODEL);
            UA = sb.toString();
        }
        return UA;
    }

    @Deprecated
    private boolean doAuth(final Request req, Response resp, final HttpRemoter remoter) {
        return true;
    }

    // 记录每个http请求消息已重试的次数
    static Map<Request, Integer> resumeMapper = new HashMap<Request, Integer>();

    // 允许最大的重试次数
    private static final int MAX_RESUME_TRY_COUNT = 2;

    /**
     * 仅在客户端连接被重置时，再进行重试。
     */
    protected static boolean shouldTryToResumeFromException(Exception e, Request req, Response resp, HttpRemoter remoter) {
        // Only an exception whose message contains the connection-reset text qualifies. Traced for
        // one request: the first reset stores 1, then 2, and retries; the second stores 3 and
        // retries; the third finds 3 > 2, drops the entry and returns false. So at most two
        // retries happen.
        if (e != null && e.getMessage() != null && (e.getMessage().contains("Connection reset by peer"))) {
            // The map is a plain HashMap shared by all requests, so every access locks it.
            synchronized (resumeMapper) {
                if (resumeMapper.get(req) == null) {
                    resumeMapper.put(req, 1);
                }
                Integer resumeCount = resumeMapper.get(req);
                if (resumeCount > MAX_RESUME_TRY_COUNT) {
                    resumeMapper.remove(req);
                    return false;
                }
                resumeMapper.put(req, resumeCount + 1);
            }
            Log.i(TAG, "请求消息(" + req.getClass().getSimpleName() + ")：失败，符合重试条件,正在重试...");
            // Retries inline on the current thread with the same request and response objects,
            // outside the lock.
            remoter.doRequest(req, resp);
            return true;
        } else {// 其他情况不再需要记录了
            // Any other failure clears the request's count, so a later reset starts again from 1.
            synchronized (resumeMapper) {
                resumeMapper.remove(req);
            }
        }
        return false;
    }

    /**
     * Both getters create their remoter on first use.
     */
    public static HttpRemoter getCloudRemoter() {
        ensureCloudRemoter();
        return cloudRemoter;
    }

    public static HttpRemoter getEMPServerRemoter() {
        ensureEmpRemoter();
        return empserverRemoter;
    }
}
