/*
 * Sends a Request as a POST to cloudURL plus the request's action path, as a form or as JSON, and
 * decodes the reply into a Response. Failures are recorded on the Response through raiseException
 * or an error code instead of being thrown to the caller. AuthRequest, DemoAccountRequest and
 * CustomerSearchRequest go through doAuth with the auth timeouts. If such a call fails while
 * cloudURL equals the configured IP endpoint, doRequest switches to the domain endpoint and tries
 * once more.
 */
package com.dornemex.emp.net.remoter;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

import com.dornemex.emp.net.HttpRemoter;
import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;
import com.dornemex.emp.net.Response;
import com.dornemex.emp.net.message.mcloud.AuthRequest;
import com.dornemex.emp.net.message.mcloud.AuthResponse;
import com.dornemex.emp.net.message.mcloud.CustomerSearchRequest;
import com.dornemex.emp.net.message.mcloud.DemoAccountRequest;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudHttpRemoter extends HttpRemoter {
	public static interface ConnectionProcessor {
		public void process(HttpURLConnection conn);
	}

	public void init() {

	}

	@Override
	public String getURL() {
		return cloudURL;
	}

	/**
	 * This runs after _request sets its default timeouts, so it replaces the 15000 ms connect
	 * timeout with CONNECTION_TIMEOUT.
	 */
	private ConnectionProcessor authProcessor = new ConnectionProcessor() {

		@Override
		public void process(HttpURLConnection conn) {
			conn.setConnectTimeout(CONNECTION_TIMEOUT);// 设置连接超时时间为10秒
			conn.setReadTimeout(SOCKET_TIMEOUT);// 设置读取超时为15秒
		}
	};

	public static final int AUTH_SOCKET_TIMEOUT = 5000;

	// 通过IP端点访问失败时返回false，由调用方改用域名端点重试
	private boolean doAuth(Request req, Response resp) {
		// Stays true after any failure reached through a non-IP URL; such failures are reported on
		// resp instead. When it becomes false, resp is left untouched so that the retry can fill
		// it.
		boolean isConnectMcloudByIp = true;
		try {
			byte[] respBody = _request(req, resp, authProcessor);
			_processResponse(resp, respBody);
		} catch (SocketTimeoutException cte) {
			if (cloudURL != null && cloudURL.equals(ShellContextParamsModule
					.getInstance().getmCloudEndPointIp())) {
				Log.e(TAG, "mcloud访问失败，进入安全降级判断，失败原因：" + cte);
				isConnectMcloudByIp = false;
			} else if (!shouldTryToResumeFromException(cte, req, resp, this)) {
				if (req instanceof AuthRequest) {
					resp.setErrorCode(AuthResponse.ERROR_MCLOUD_AUTH);

				} else {
					resp.raiseException("网络请求失败，请检查您的网络");
				}
			}

		} catch (Exception e) {
			if (cloudURL != null && cloudURL.equals(ShellContextParamsModule
					.getInstance().getmCloudEndPointIp())) {
				isConnectMcloudByIp = false;
			} else {
				if (!shouldTryToResumeFromException(e, req, resp, this)) {
					resp.raiseException("网络请求失败，请检查您的网络");
					Log.e(TAG, "HTTP请求异常：" + e);
				}
			}
		}
		return isConnectMcloudByIp;
	}

	@Override
	public void doRequest(Request req, Response resp) {
		Boolean isConnectMcloudByIp = true;
		if (req instanceof AuthRequest || req instanceof DemoAccountRequest
				|| req instanceof CustomerSearchRequest) {
			isConnectMcloudByIp = doAuth(req, resp);
			if (!isConnectMcloudByIp) {
				// 执行降级，链接mcloud的域名地址
				setupCloudServerEndPoint(ShellContextParamsModule.getInstance()
						.getmCloudEndPoint());
				// The return value is ignored, so there is at most one retry.
				doAuth(req, resp);
			}

		} else {
			try {
				// Other requests use only the default timeouts and do not fall back to another
				// endpoint.
				byte[] respBody = _request(req, resp, null);
				_processResponse(resp, respBody);
			} catch (Exception e) {
				if (!shouldTryToResumeFromException(e, req, resp, this)) {
					resp.raiseException("网络请求失败，请检查您的网络");
					Log.e(TAG, "HTTP请求异常：" + e);
				}
			}
		}
	}

	/**
	 * Returns null after recording the status on resp when the HTTP status is not 200. This path
	 * throws nothing, so doAuth does not treat a non-200 reply as a reason to fall back.
	 */
	private byte[] _request(Request req, Response resp,
			ConnectionProcessor processor) throws IllegalStateException,
			JSONException, Exception {
		HttpURLConnection conn = null;
		byte[] resultBytes = null;
		long begin = 0;
		try {
			begin = System.currentTimeMillis();

			// The URL is a plain concatenation, so cloudURL and the action path must supply the
			// separator between them.
			String fullUrl = new StringBuilder().append(cloudURL)
					.append(req.getActionPath()).toString();
			Log.i(TAG, "请求消息(" + req.getClass().getSimpleName() + ")："
					+ req.toString() + " 请求完整路径：" + fullUrl);

			// 打开链接
			conn = (HttpURLConnection) new URL(fullUrl).openConnection();

			// 设置链接信息
			conn.setConnectTimeout(15000);// 设置连接超时时间为15秒
			conn.setReadTimeout(SOCKET_TIMEOUT);// 设置读取超时为15秒
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);

			if (processor != null) {
				processor.process(conn);
			}

			HttpEntity cloudRequestBody = null;
			if (!req.isPureJSONRequestMode()) {
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");

				List<NameValuePair> Nvps = new ArrayList<NameValuePair>();
				Nvps.add(new BasicNameValuePair("ua", HttpRemoter
						.genUserAgentHeader()));

				// Parameters with a null value are dropped, and loginToken is added last after all
				// request parameters.
				for (Pair p : req.getParams()) {
					if (p.value != null) {
						Nvps.add(new BasicNameValuePair(p.name, p.value));
					}
				}

				Nvps.add(new BasicNameValuePair("loginToken", cloudOpToken));
				cloudRequestBody = new UrlEncodedFormEntity(Nvps, "UTF-8");

				// The length header is set only in form mode; JSON mode leaves framing to
				// HttpURLConnection.
				conn.setRequestProperty("Content-Length",
						String.valueOf(cloudRequestBody.getContentLength()));
			} else {
				conn.setRequestProperty("Content-Type", "application/json");

				JSONObject reqJSON = req.getPureJSON();
				// put overwrites any loginToken or ua key the request's JSON already holds.
				reqJSON.put("loginToken", cloudOpToken);
				reqJSON.put("ua", HttpRemoter.genUserAgentHeader());

				cloudRequestBody = new StringEntity(reqJSON.toString(), "UTF-8");
			}
			InputStream in = cloudRequestBody.getContent();

			// 联通与服务端连接
			conn.connect();

			// 发送数据包
			OutputStream out = conn.getOutputStream();
			// The body is written only after connect(), and getResponseCode below waits for the
			// server reply.
			IOUtils.copy(in, out);
			out.flush();

			// 服务器响应码
			int statusCode = conn.getResponseCode();
			if (statusCode != HttpURLConnection.HTTP_OK) {
				resp.raiseException("HTTP状态码异常,状态码：" + statusCode);
				Log.e(TAG, "服务端正常返回，但是HTTP状态码异常：" + statusCode);

				resp.setExceptionStatusCode(statusCode);
				return null;
			} else {
				// 读取服务器响应的内容
				resultBytes = IOUtils.toByteArray(conn.getInputStream());
			}

		} finally {
			// 关闭连接

			Log.i(TAG, "耗时：" + (System.currentTimeMillis() - begin));

			// This always runs, so the elapsed time is logged and the connection released even
			// when an exception propagates.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return resultBytes;
	}

	/**
	 * A decode failure is turned into raiseException and not rethrown. A null body, meaning the
	 * status was not 200, skips decoding.
	 */
	private void _processResponse(Response resp, byte[] respBody) {
		String respName = resp.getClass().getSimpleName();
		if (respBody != null) {
			try {
				resp.decode(respBody);
			} catch (Exception e) {
				resp.raiseException("服务器端返回错误的消息格式");
				Log.i(TAG, respName + "消息解析异常：" + e);
				return;
			}
		}
		Log.i(TAG, respName + "消息已解析成功！");
	}

	@Override
	public void shutdown() {

	}

	@Override
	public void reset() {

	}
}
