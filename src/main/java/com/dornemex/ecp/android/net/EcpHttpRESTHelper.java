/*
 * HttpRESTHelper whose base URL, HttpClient and token are static and shared by all instances.
 * setup joins url and appPath into the base URL and makes the client only once. addRequestHeader
 * adds the current token to each message before the base headers. shutdown closes and drops the
 * client, and clearCookie empties its cookie store.
 */
package com.dornemex.ecp.android.net;

import org.apache.http.HttpMessage;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class EcpHttpRESTHelper extends HttpRESTHelper {
	private static String URL;
	private static HttpClient httpClient;
	/**
	 * Starts empty, so requests made before setToken carry an empty "token" header.
	 */
	private static String token = "";
	
	public EcpHttpRESTHelper() {
		super();
	}
	
	public EcpHttpRESTHelper(Pair[] headPairs) {
		super(headPairs);
	}
	
	/**
	 * 建立连接
	 * @param url
	 */
	public static void setup(String url, String appPath){
		URL = url+appPath;
		if(httpClient == null){
			httpClient = createHttpClient();
		}
	}

	/**
	 * @return the token
	 */
	public static String getToken() {
		return token;
	}

	/**
	 * @param token the token to set
	 */
	public static void setToken(String token) {
		EcpHttpRESTHelper.token = token;
	}

	@Override
	public void doRequest(Request req,Response resp){
		super.doRequest(req, resp, this);
	}

	/**
	 * @return the uRL
	 */
	@Override
	public String getURL() {
		return URL;
	}

	@Override
	HttpClient getHttpClient() {
		return httpClient;
	}
	
	/**
	 * httpmessage添加requestHeader
	 * @param httpMessage
	 */
	@Override
	protected void addRequestHeader(HttpMessage httpMessage){
		httpMessage.addHeader("token", token);
		super.addRequestHeader(httpMessage);	
	}
	
	/**
	 * 断开连接
	 */
	public static void shutdown(){
		if(httpClient != null){
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
	}
	
	public static void clearCookie(){
		// clearCookie does nothing before setup or after shutdown, because the client is null
		// then.
		if(httpClient != null){
			((DefaultHttpClient)httpClient).getCookieStore().clear();;
		}
	}
}
