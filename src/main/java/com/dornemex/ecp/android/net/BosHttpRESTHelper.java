/*
 * HttpRESTHelper whose base URL and HttpClient are static, so all instances share them. Until
 * setup runs, getURL and getHttpClient return null. shutdown closes the client's connection
 * manager and drops it, and a later setup builds a new one.
 */
package com.dornemex.ecp.android.net;

import org.apache.http.HttpMessage;
import org.apache.http.client.HttpClient;

public class BosHttpRESTHelper extends HttpRESTHelper {
	private static String URL;
	private static HttpClient httpClient;
	
	public BosHttpRESTHelper() {
		super();
	}
	
	public BosHttpRESTHelper(Pair[] headPairs) {
		super(headPairs);
	}

	/**
	 * 建立连接
	 * @param url
	 */
	public static void setup(String url){
		URL = url;
		// A repeat setup replaces the URL but keeps the existing client.
		if(httpClient == null){
			httpClient = createHttpClient();
		}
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

}
