/*
 * Sends requests to the server URL held in HttpRemoter as HTTP POSTs through one pooled Apache
 * HttpClient, and decodes each reply into the caller's Response. The constructor builds the
 * client, and init then swaps in a persistent cookie store, which getCookies reads and reset
 * clears. doRequest builds the post with initHttpPost, treats any status but 200 as an error,
 * reads the body and hands it to resp.decode. Failures are recorded on resp instead of being
 * thrown. shutdown closes the connection pool, and nothing here builds a new one afterwards.
 */
package com.dornemex.emp.net.remoter;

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
import com.dornemex.emp.net.HttpRemoter;
import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;
import com.dornemex.emp.net.Response;
import com.dornemex.emp.net.cookie.PersistentCookieStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EMPServerRemoter extends HttpRemoter {
	
	/**
	 * Passed to the pooling manager in createHttpClient, so at most five connections to the same
	 * route are open at once, and further requests wait for one to come free.
	 */
	public static final int MAX_CONNS_PER_ROUTE = 5; //长连接时对同一路由的最大连接数
	
	/**
	 * Created once in the constructor and shared by every request; the casts to DefaultHttpClient
	 * in other methods rely on createHttpClient returning that type.
	 */
	private HttpClient httpClient = null;
	
	public EMPServerRemoter() {
		super();
		
		httpClient = createHttpClient();
	}
	
	/**
	 * Replaces the client's default cookie store, so cookies from later responses go into the
	 * PersistentCookieStore, and any the old store held are not carried over.
	 */
	@Override
	public void init() {
		//加载cookie
		((DefaultHttpClient) httpClient).setCookieStore(new PersistentCookieStore(AndroidUtils.appCtx()));
	}
	
	@Override
	public String getURL() {
		return HttpRemoter.empServerURL;
	}
	
	/**
	 * 初始化http请求描述
	 */
	private HttpPost initHttpPost(Request req, Response resp) throws Exception {
		// Plain concatenation with no separator added, so a base of "/app" and an action path of
		// "/login" give "/app/login".
		final String fullPath = new StringBuilder(String.valueOf(getURL())).append(req.getActionPath()).toString();
		Log.i(TAG, "请求消息(" + req.getClass().getSimpleName() + ")："+req.toString()+" 请求完整路径："+fullPath);
		final HttpPost httpPost = new HttpPost(fullPath);
		
		if(!req.isPureJSONRequestMode()) {
			final List<NameValuePair> params = new ArrayList<>();
			// In form mode the "ua" field always goes first, ahead of the request's own fields.
			params.add(new BasicNameValuePair("ua", HttpRemoter.genUserAgentHeader()));
			for(Pair nv : req.getParams()) {
				// Fields with null values are dropped, and repeated names are all kept in their
				// original order.
				if(nv.value != null) //跳过值为null的参数
					params.add(new BasicNameValuePair(nv.name, nv.value));
			}
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} else {
			httpPost.setHeader("Content-Type", "application/json");
			final JSONObject reqJSON = req.getPureJSON();
			// Both keys are put into the object that getPureJSON returns, replacing any values it
			// already had under those names.
			reqJSON.put("loginToken", HttpRemoter.cloudOpToken);
			reqJSON.put("ua", HttpRemoter.genUserAgentHeader());
			httpPost.setEntity(new StringEntity(reqJSON.toString(), "UTF-8"));
		}
		
		// Added in both modes.
		httpPost.addHeader("accessToken", HttpRemoter.empserverAccessToken);
		return httpPost;
	}

	/**
	 * Returns nothing and throws nothing: the reply is either decoded into resp or recorded on it
	 * through raiseException.
	 */
	@Override
	public void doRequest(Request req, Response resp) {
		byte[] resultBytes = null;
		// Given a placeholder so the catch block has something to abort even when initHttpPost
		// throws.
		HttpPost httpPost = new HttpPost();
		long begin = 0l;
		
		try {
			//Step 1，创建httpPost
			httpPost = initHttpPost(req, resp);
			
			//Step 2，发送请求开始
			begin = System.currentTimeMillis();
			final HttpResponse response = getHttpClient().execute(httpPost);
			//Step 3，如果返回了但是不是http状态码200，直接抛出异常
			final int statusCode = response.getStatusLine().getStatusCode();
			// Only 200 counts as success, so a 201 or 204 is handled as an error too; abort drops
			// the connection instead of reading the unused body.
			if (statusCode != HttpStatus.SC_OK) {
				httpPost.abort();
				resp.raiseException("HTTP状态码异常,状态码：" + statusCode);
				Log.e(TAG, "服务端正常返回，但是HTTP状态码异常：" + statusCode);
				resp.setExceptionStatusCode(statusCode); //设置异常状态码
				return;
			}
			// The whole body is read into memory before any decoding starts.
			resultBytes = EntityUtils.toByteArray(response.getEntity());
		} catch (Exception e) {
			//Step 4，处理异常情况，如果需要重试，直接重试
			Log.i(TAG, "耗时："+(System.currentTimeMillis() - begin));
			httpPost.abort();
			// When shouldTryToResumeFromException returns true, no error is raised here, and any
			// retry is left to that method.
			if(!shouldTryToResumeFromException(e, req, resp, this)) {
				resp.raiseException("网络请求失败，请检查您的网络");
				Log.e(TAG, "HTTP请求异常：" + e);
			}
			return;
		}
		
		//Step 5，解析返回消息
		final String respName = resp.getClass().getSimpleName();
		// If resultBytes is null, decoding is skipped and the success message is still logged.
		if(resultBytes != null) {
			try {
				// A decode failure raises an error on resp and returns before the success log.
				resp.decode(resultBytes);
			} catch (Exception e) {
				resp.raiseException("服务器端返回错误的消息格式");
				Log.i(TAG, respName + "消息解析异常：" + e);
				return;
			}
		}
		Log.i(TAG, respName + "消息已解析成功！");
		return;
	}
	
	public HttpClient getHttpClient() {
		return this.httpClient;
	}
	
	public List<Cookie> getCookies() {
		return ((DefaultHttpClient)this.httpClient).getCookieStore().getCookies();
	}
	
	@Override
	public void shutdown() {
		// Closes the pool that the shared client uses; httpClient is not rebuilt, so later
		// requests on this instance go through a closed manager.
		this.httpClient.getConnectionManager().shutdown();
	}
	
	@Override
	public void reset() {
		//清除cookie并关闭过期连接
		((DefaultHttpClient)this.httpClient).getCookieStore().clear();
		// Only connections whose keep-alive has run out are closed; connections that are open or
		// in use stay.
		this.httpClient.getConnectionManager().closeExpiredConnections();
	}
	
	/**
	 * 创建EMPServer端请求的DefaultHttpClient
	 */
	private static DefaultHttpClient createHttpClient() {
        // Called from the constructor. Expect-continue is off, so the body goes out with the
        // headers in one step, and the User-Agent header carries the same string as the "ua"
        // field.
        HttpParams params = new BasicHttpParams();

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setUserAgent(params, genUserAgentHeader());
        HttpProtocolParams.setUseExpectContinue(params, false);

        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
        
        PoolingClientConnectionManager conMgr = new PoolingClientConnectionManager();
        conMgr.setDefaultMaxPerRoute(MAX_CONNS_PER_ROUTE);
        
        return new DefaultHttpClient(conMgr, params);
    }
}
