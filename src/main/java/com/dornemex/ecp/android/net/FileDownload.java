package com.dornemex.ecp.android.net;

import com.dornemex.ecp.android.common.Config;
import com.dornemex.ecp.android.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 下载文件.
 */
public class FileDownload {
	
	/**
	 * 返回服务端字符串.
	 *
	 * @param urlStr
	 *            the url str
	 * @return the string
	 */
	public static String download(String urlStr) {
		// Lines are joined without their line breaks. On a failure, which is printed, the caller
		// gets null.
		StringBuffer sb = new StringBuffer();
		String line = null;
		// 建立链接
		BufferedReader reader = null;
		URL url;
		try {
			url = new URL(urlStr);

			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			// 读取文字内容
			reader = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));

			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 下载文件.
	 *
	 * @param urlStr
	 *            the url str
	 * @param path
	 *            the path
	 * @param fileName
	 *            the file name
	 * @return the int
	 */
	public static int downFile(String urlStr, String path, String fileName) {
		// Returns 0 on success, 1 when the existing file could not be deleted, and -1 when writing
		// fails or an exception is thrown.
		InputStream inputStream = null;
		try {
			// path and fileName are concatenated directly, so path must end with a separator.
			if (FileUtils.delFile(path + fileName)) {
				inputStream = FileDownload.getInputStreamFromURL(urlStr);
				if (inputStream == null) {
					return -1;
				}
				File resultFile = FileUtils.write2SDFromInput(path, fileName,
						inputStream);
				if (resultFile == null) {
					return -1;
				}

			} else {
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	/**
	 * Gets the input stream from url.
	 *
	 * @param urlStr
	 *            the url str
	 * @return the input stream from url
	 */
	public static InputStream getInputStreamFromURL(String urlStr) {
		HttpClient httpclient;
		HttpGet httpRequest;
		HttpResponse httpResponse;
		InputStream inputStream = null;
		try {
			// A fresh client is built on every call instead of the shared one, and the token is
			// taken from Config.
			httpclient = EcpHttpRESTHelper.createHttpClient();
			httpRequest = new HttpGet(urlStr);
			httpRequest.addHeader("token", Config.getToken());
			httpResponse = httpclient.execute(httpRequest);
			// Any status other than 200 yields null, as does an I/O error, so callers must handle
			// a null stream. On success the caller owns the stream and must close it.
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				httpRequest.abort(); // releases the connection of the unread reply
				inputStream = null;
			} else {
				inputStream = httpResponse.getEntity().getContent();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}
}
