/*
 * Builds and sends GET and POST calls for a Request, then hands the reply bytes to the Response
 * for parsing. Subclasses supply the client, the base URL and a two-argument doRequest. The
 * three-argument doRequest dispatches on the request's action type. The helper passed in supplies
 * the URL and client, while this instance supplies the extra headers. Failures are recorded on the
 * Response through raiseException rather than thrown. A connection reset can re-issue the request,
 * and a static map shared by all instances counts the attempts for each request.
 */
package com.dornemex.ecp.android.net;

import android.util.Log;

import com.dornemex.ecp.android.utils.StringUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

// RESTful风格请求辅助类
public abstract class HttpRESTHelper {

	public static final String TAG = "HttpRESTHelper";
	/**
	 * Both timeouts are in milliseconds (50 s) and are applied by createHttpClient.
	 */
	public static final int NET_HTTP_TIME_OUT = 50000;
	public static final int NET_SOCKET_TIME_OUT = 50000;
	/**
	 * Counts reset retries per Request object, shared by every instance and thread; it is guarded
	 * by synchronizing on the map itself, and entries are removed once retrying ends.
	 */
	static Map<Request, Integer> resumeMapper = new HashMap<Request, Integer>();
	/**
	 * Counts above this stop retrying; since the count is already 2 before the first retry, this
	 * allows two re-issues after the original attempt.
	 */
	private static int MAX_RESUME_TRY_COUNT = 2;

	// 全局HTTP头设置参数
	private Pair[] header;

	public Pair[] getHeader() {
		return header;
	}

	public void setHeader(Pair[] header) {
		this.header = header;
	}

	/**
	 * 默认构造函数
	 */
	public HttpRESTHelper() {
	}

	/**
	 * HTTP头参数的构造函数
	 * 
	 * @param header
	 */
	public HttpRESTHelper(Pair[] header) {
		this.header = header;
	}

	abstract HttpClient getHttpClient();

	public abstract String getURL();

	/**
	 * A reset retry calls this again with the same request and response objects.
	 */
	public abstract void doRequest(Request req, Response resp);

	/**
	 * Decides whether a caught exception is a connection reset worth retrying and, if so,
	 * re-issues the request itself, returning true so the caller leaves the Response as the retry
	 * left it. Trace: the first reset stores 1, reads it and saves 2 before retrying; a later
	 * reset reaching here sees 2 and saves 3; the next sees 3, which exceeds 2, so the entry is
	 * dropped and false tells the caller to record the error.
	 */
	private static boolean shouldTryToResumeFromException(Exception e,
			Request req, Response resp, HttpRESTHelper httpHelper) {
		boolean retry = false;
		// Resets are recognised only by message text; an exception with a null message never
		// retries.
		if (e.getMessage() != null && e.getMessage().contains("Connection reset by peer")) {
			synchronized (resumeMapper) {
				Integer resumeCount = resumeMapper.get(req);
				if (resumeCount == null) {
					resumeMapper.put(req, 1);
				}
				Integer currentCount = resumeMapper.get(req);
				if (currentCount > MAX_RESUME_TRY_COUNT) {
					resumeMapper.remove(req);
					return retry;
				}
				resumeMapper.put(req, currentCount + 1);
			}
			Log.i(TAG, "请求消息(" + req.getClass().getSimpleName() + ")：失败，符合重试条件"
					+ ",正在重试...");
			httpHelper.doRequest(req, resp);
			synchronized (resumeMapper) {
				resumeMapper.remove(req); // the retries are over, whichever way they went
			}
			retry = true;
		} else {
			// Any other failure clears a leftover count, so a later send of the same request
			// starts fresh.
			synchronized (resumeMapper) {
				resumeMapper.remove(req);
			}
		}
		return retry;
	}

	/**
	 * Routes by action type; an unlisted type does nothing and leaves resp untouched.
	 */
	public void doRequest(Request req, Response resp, HttpRESTHelper httpHelper) {
		switch (req.getActionType()) {
		case Request.REST_GET:
			doGet(req, resp, httpHelper);
			break;
		case Request.REST_POST:
			doPost(req, resp, httpHelper);
			break;
		case Request.REST_PUT:
			doPut(req, resp, httpHelper);
			break;
		case Request.REST_DELETE:
			doDelete(req, resp, httpHelper);
			break;
		}
	}

	// 执行GET请求
	private void doGet(Request req, Response resp, HttpRESTHelper httpHelper) {
		String fullPath = httpHelper.getURL() + req.getActionPath();
		String connector = "?";
		String params = pairToURL(req.getParams());
		if (fullPath.indexOf('?') > 0)
			connector = "&";
		// Empty params add nothing, so no bare '?' is left on the URL.
		if (StringUtils.hasText(params)) {
			fullPath += connector + params;
		}
		Log.i(TAG, "GET请求消息(" + req.getClass().getSimpleName() + ")：" + req.toString()
				+ " 请求完整路径：" + fullPath);
		byte[] resultBytes = null;
		try {
			URI uri = new URI(fullPath);
			HttpGet httpGet = new HttpGet(uri);
			httpGet.addHeader("Content-Type", "application/json");
			String userAgent = "Android " + android.os.Build.VERSION.RELEASE
					+ ";" + android.os.Build.BRAND + "-"
					+ android.os.Build.MODEL;
			httpGet.setHeader("User-Agent", userAgent);
			addRequestHeader(httpGet);
			// Only the presence of a token header is logged, never its value.
			if (httpGet.getFirstHeader("token") != null) {
				Log.i(TAG, " token:***");
			}
			HttpResponse response = httpHelper.getHttpClient().execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();
			// A non-200 reply is flagged, but its body is still read and decoded, so the Response
			// can carry both an error and parsed content; GET stores the status code only in this
			// branch.
			if (statusCode != HttpStatus.SC_OK) {
				resp.raiseException("HTTP状态码异常,状态码：" + statusCode);
				Log.i(TAG, "服务端正常返回，但是HTTP状态码异常：" + statusCode);
				resp.setHttpStatusCode(statusCode);
			}
			resultBytes = EntityUtils.toByteArray(response.getEntity());

		} catch (ConnectTimeoutException e) {
			// On timeout resultBytes stays null, so decode below skips parsing and the Response
			// holds just this error.
			resp.raiseException("网络请求超时。");
			Log.i(TAG, "网络请求超时。：" + e.getMessage());
		} catch (Exception e) {
			// After a retry this returns without touching resp again, since the nested call has
			// already filled it.
			if (shouldTryToResumeFromException(e, req, resp, httpHelper)) {
				return;
			}
			resp.raiseException("HTTP请求异常：" + e.getMessage());
			Log.i(TAG, "HTTP请求异常：" + e.getMessage());
			return;
		}
		decode(resp, resultBytes);
	}

	private void doPost(Request req, Response resp, HttpRESTHelper httpHelper) {
		String fullPath = httpHelper.getURL() + req.getActionPath();
		String connector = "?";
		String params = pairToURL(req.getParams());
		if (fullPath.indexOf('?') > 0)
			connector = "&";
		if (StringUtils.hasText(params)) {
			fullPath += connector + params;
		}
		Log.i(TAG, "POST请求消息(" + req.getClass().getSimpleName() + ")：" + req.toString()
				+ " 请求完整路径：" + fullPath);
		byte[] resultBytes = null;
		try {
			URI uri = new URI(fullPath);
			HttpPost httpPost = new HttpPost(uri);
			// Turns off Expect: 100-continue for this request, overriding the client-wide setting
			// made in createHttpClient.
			httpPost.getParams().setBooleanParameter(
					"http.protocol.expect-continue", false);
			// Only pure-JSON mode sends a body; key-value requests carry their parameters in the
			// query string built above.
			if (req.isPureJSONRequestMode()) {
				httpPost.setHeader("Content-Type", "application/json");
				httpPost.setEntity(new StringEntity(req.getPureJSON().toString(), "UTF-8"));
			}
			String userAgent = "Android " + android.os.Build.VERSION.RELEASE
					+ ";" + android.os.Build.BRAND + "-"
					+ android.os.Build.MODEL;
			httpPost.setHeader("User-Agent", userAgent);
			addRequestHeader(httpPost);
			if (httpPost.getFirstHeader("token") != null) {
				Log.i(TAG, " token:***");
			}
			HttpResponse response = httpHelper.getHttpClient().execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			// Unlike GET, the status code is stored for every reply, 200 included.
			resp.setHttpStatusCode(statusCode);
			if (statusCode != HttpStatus.SC_OK) {
				resp.raiseException("HTTP状态码异常,状态码：" + statusCode);
				Log.i(TAG, "服务端正常返回，但是HTTP状态码异常：" + statusCode);
			}
			// The Response reads the HTTP reply itself through deResponse.
			resultBytes = toByteArray(resp, response);
		} catch (ConnectTimeoutException e) {
			resp.raiseException("网络请求超时。");
			Log.i(TAG, "网络请求超时。：" + e.getMessage());
		} catch (Exception e) {
			if (shouldTryToResumeFromException(e, req, resp, httpHelper)) {
				return;
			}
			resp.raiseException("HTTP请求异常：" + e.getMessage());
			Log.i(TAG, "HTTP请求异常：" + e.getMessage());
			return;
		}
		decode(resp, resultBytes);
	}

	private void doPut(Request req, Response resp, HttpRESTHelper httpHelper) {
	}

	private void doDelete(Request req, Response resp, HttpRESTHelper httpHelper) {
	}

	private byte[] toByteArray(Response resp, HttpResponse response)
			throws Exception {
		return resp.deResponse(response);
	}

	/**
	 * Passes the bytes to the Response's own decode, and a parse failure becomes an error on the
	 * Response; null bytes skip parsing entirely.
	 */
	private void decode(Response resp, byte[] resultBytes) {
		String respName = resp.getClass().getSimpleName();
		if (resultBytes != null) {
			// 调用Response子类方法开始解析
			try {
				resp.decode(resultBytes);
			} catch (Exception e) {
				resp.raiseException(respName + "消息解析异常：" + e.getMessage());
				Log.i(TAG, respName + "消息解析异常：" + e.getMessage());
				return;
			}
		}
		Log.i(TAG, respName + "消息已解析成功！");
	}

	/**
	 * Headers come from this instance's array, not from the helper passed to doGet or doPost;
	 * addHeader appends, so a duplicate name yields two headers.
	 */
	protected void addRequestHeader(HttpMessage httpMessage) {
		if (header != null) {
			for (Pair pair : header) {
				httpMessage.addHeader(pair.getName(), pair.getValue());
			}
		}
	}

	/**
	 * Builds an HTTP/1.1 client with UTF-8 content, 50-second connect and read timeouts, redirects
	 * enabled and a thread-safe connection manager, so one client can serve concurrent requests.
	 */
	public static HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		HttpProtocolParams.setUseExpectContinue(params, true);
		// 网络超时
		HttpConnectionParams.setConnectionTimeout(params, NET_HTTP_TIME_OUT);
		HttpConnectionParams.setSoTimeout(params, NET_SOCKET_TIME_OUT);
		HttpClientParams.setRedirecting(params, true);
		// 可以模仿任何一种浏览器的user agent
		String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
		HttpProtocolParams.setUserAgent(params, userAgent);

		SchemeRegistry schReg = new SchemeRegistry();
		// Only the plain http scheme on port 80 is registered with this client.
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);
		return new DefaultHttpClient(conMgr, params);
	}

	/**
	 * Joins the pairs as name=value with '&' and appends both parts as given, without encoding;
	 * e.g. [(a,1),(b,x)] gives 'a=1&b=x', while null or empty input gives ''.
	 */
	public static String pairToURL(Pair[] pairs) {
		if (pairs == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		boolean isFirst = true;
		if (pairs != null) {
			for (Pair pair : pairs) {
				if (isFirst) {
					isFirst = false;
				} else {
					sb.append("&");
				}
				sb.append(pair.name);
				sb.append("=");
				sb.append(pair.value);
			}
		}
		return sb.toString();
	}
}
