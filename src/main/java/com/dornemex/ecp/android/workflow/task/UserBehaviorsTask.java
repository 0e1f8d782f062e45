/*
 * Sends one HTTP GET to the URL given as the first task parameter and only logs whether the reply
 * matched an expected body. The task returns null on every path, so nothing reaches onPostExecute.
 */
package com.dornemex.ecp.android.workflow.task;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.dravevex.utils.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UserBehaviorsTask extends AsyncTask<String, Integer, String> {

	@Override
	protected String doInBackground(String... params) {
		try {
			Log.i("UserBehaviors", "用户行为分析begin....");
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(params[0]);
			httpGet.addHeader("Content-Type", "application/json");
			// Identifies the device to the server as OS release, brand and model, for example
			// "Android 9;brand-model".
			String userAgent ="Android " + Build.VERSION.RELEASE + ";" + Build.BRAND + "-"+ Build.MODEL;
			httpGet.setHeader("User-Agent", userAgent);

			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String retSrc = EntityUtils.toString(response.getEntity());
				// Success needs both status 200 and a body exactly equal to the fixed marker; a
				// blank or different body is logged as an error.
				if (StringUtils.isBlank(retSrc)
						|| !retSrc.equals("2000000001#1#")) {
					Log.i("UserBehaviors", "用户行为分析error!");
				} else {
					Log.i("UserBehaviors", "用户行为分析succeed!");
				}
			} else {
				Log.i("UserBehaviors", "用户行为分析failure!");
			}
			httpClient.getConnectionManager().shutdown(); // also releases an unread reply's connection
		} catch (Exception e) {
			// Any exception is only logged, and the task still returns null.
			Log.i("UserBehaviors", String.valueOf(e));
		}
		return null;
	}

}
