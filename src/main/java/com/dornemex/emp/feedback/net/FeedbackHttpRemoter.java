/*
 * Sends feedback requests over one Apache HttpClient owned by a lazily created singleton.
 * doRequest builds a POST to the base URL plus the request's action path, either as a URL-encoded
 * form or as a JSON body. In both cases it adds appId, cust3gNo and userName from Cache and the
 * device id, then passes the reply bytes to the response's decode. Failures are reported through
 * raiseException on the response, never thrown. reset drops cookies and expired connections;
 * shutdown and destroy release the client so that get builds a new instance.
 */
package com.dornemex.emp.feedback.net;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import com.dravevex.utils.AndroidUtils;
import com.dornemex.emp.feedback.cache.Cache;
import com.dornemex.emp.net.HttpRemoter;
import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用来提供和服务端进行通讯的网络组件
 * 一个进程生命期内，该类至多只应该初始化一次
 * 这样做的目的为了重用同一个HttpClient，节省业务请求过程中的连接建立时间
 *
 */
public class FeedbackHttpRemoter extends HttpRemoter {
	
	public static final String TAG = "FeedBack-HttpRemoter";
	
	/**
	 * 网络组件必须为单例
	 */
	private static FeedbackHttpRemoter instance = null;
	
	/**
	 * httpclient初始化操作
	 */
	private static DefaultHttpClient createHttpClient() {
		
		// These settings apply to every call on the shared client: HTTP/1.1, UTF-8 content, the
		// generated User-Agent and no Expect: 100-continue handshake.
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUserAgent(params, genUserAgentHeader());
		HttpProtocolParams.setUseExpectContinue(params, false);
		
		//连接建立最大超时时间
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		
		//请求发送和服务端应答返回最大超时时间
		HttpConnectionParams.setSoTimeout(params, 15000);
		
		// Pooling lets several calls share the client at once, keeping at most 5 connections per
		// host route.
		PoolingClientConnectionManager conMgr = new PoolingClientConnectionManager();
		conMgr.setDefaultMaxPerRoute(5);
		return new DefaultHttpClient(conMgr, params);
	}
	
	/**
	 * 设备id
	 */
	private String deviceId = "";
	
	/**
	 * 单例提供的入口
	 */
	public static FeedbackHttpRemoter get() {
		// Builds the instance on the first call, and again after destroy has cleared it.
		if (instance == null) instance = new FeedbackHttpRemoter();
		return instance;
	}

	private HttpClient httpClient;
	
	private FeedbackHttpRemoter() {
		//构造函数禁止对外
		httpClient = createHttpClient();
		// The device id is computed once per instance and added to every request body.
		deviceId = AndroidUtils.System.genDeviceID();
	}
	
	public void clearCookie(){
		// The cast holds because createHttpClient always returns a DefaultHttpClient.
		DefaultHttpClient client = (DefaultHttpClient) httpClient;
		client.getCookieStore().clear();
	}

	@Override
	public void doRequest(com.dornemex.emp.net.Request req, Response resp) {
		byte[] resultBytes = null;
		String serverEndPoint = getURL();
		
		// The base URL from getURL is always put in front of the action path.
		String fullPath = serverEndPoint + req.getActionPath();
		Log.i(TAG, "请求消息(" + req.getClass().getSimpleName() + ")：" + req.toString() + " 请求完整路径：" + fullPath);
		Log.i(TAG, "请求消息(" + req.getClass().getSimpleName() + ")：appId:" + Cache.getAppId() + " cust3gNo:" + Cache.getCust3gNo() + " userName:" + Cache.getUserName());

		HttpPost httpPost = new HttpPost(fullPath);
		
		try {
			// In form mode, pairs with a null value are skipped. The four common fields are
			// appended after the request's own pairs, so a request that also names one of them
			// sends it twice.
			if (!req.isPureJSONRequestMode()) {
				List<NameValuePair> formparams = new ArrayList<NameValuePair>();
				for (Pair pair : req.getParams()) {
					if(pair.value != null){
						formparams.add(new BasicNameValuePair(pair.name, pair.value));
					}
				}
				formparams.add(new BasicNameValuePair ("appId", Cache.getAppId()));
				formparams.add(new BasicNameValuePair ("cust3gNo", Cache.getCust3gNo()));
				formparams.add(new BasicNameValuePair ("userName", Cache.getUserName()));
				formparams.add(new BasicNameValuePair("deviceId", deviceId));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");
				httpPost.setEntity (entity);
			} else {
				// In JSON mode the object from getPureJSON is changed in place. If it is null, the
				// NullPointerException is caught below and reported as a network failure.
				httpPost.setHeader("Content-Type", "application/json");
				JSONObject reqJSON = req.getPureJSON();
				reqJSON.put("appId", Cache.getAppId());
				reqJSON.put("cust3gNo", Cache.getCust3gNo());
				reqJSON.put("userName", Cache.getUserName());
				reqJSON.put("deviceId", deviceId);
				StringEntity entity = new StringEntity(reqJSON.toString(), "UTF-8");
				httpPost.setEntity (entity);
			}
			
			// This blocks for up to the 10 s connect timeout and 15 s socket timeout set in
			// createHttpClient.
			HttpResponse response = getHttpClient().execute(httpPost);
			
			int statusCode = response.getStatusLine().getStatusCode();
			// For any status other than 200, abort releases the connection, and both the message
			// and the status code are recorded on the response.
			if (statusCode != HttpStatus.SC_OK) {
				httpPost.abort();
				resp.raiseException("HTTP状态码异常,状态码：" + statusCode);
				resp.setExceptionStatusCode(statusCode);
				Log.e(TAG, "服务端正常返回，但是HTTP状态码异常：" + statusCode);
				return;
			}
			
			resultBytes = EntityUtils.toByteArray(response.getEntity());
		} catch (Exception e) {
			httpPost.abort();
			resp.raiseException("网络请求失败，请检查您的网络");
			Log.e(TAG, "HTTP请求异常：" + e);
			return;
		}
		
		if (resultBytes != null) {
			try {
				resp.decode(resultBytes);
			} catch (Exception e) {
				// A reply that decode cannot parse is reported as a bad message format, not as a
				// network error.
				resp.raiseException("服务器端返回错误的消息格式");
				return;
			}
		}
	}

	public List<Cookie> getCookie() {
		DefaultHttpClient client = (DefaultHttpClient) httpClient;
		return client.getCookieStore().getCookies();
	}
	
	public HttpClient getHttpClient() {
		return this.httpClient;
	}
	
	/**
	 * Does nothing; the client is already built in the constructor.
	 */
	@Override
	public void init() {
	}
	
	/**
	 * 网络通路的终点地址，包含服务器地址以及应用名称
	 */
	@Override
	public String getURL() {
		return "http://feedback.example/feedback";
	}

	@Override
	public void reset() {
		// Keeps the client and the singleton but drops session cookies, so the next request starts
		// without them.
		clearCookie();
		httpClient.getConnectionManager().closeExpiredConnections();
	}

	@Override
	public void shutdown() {
		// The null check makes a second shutdown harmless. The instance still holds a null client,
		// though, so later doRequest calls fail as network errors until destroy lets get build a
		// new one.
		if (httpClient != null) {
			clearCookie();
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
	}

	public String getDeviceId() {
		return deviceId;
	}

	public static void destroy() {
		if(instance == null) return;
		//close httpclient
		instance.shutdown();
		instance = null;
	}

}
