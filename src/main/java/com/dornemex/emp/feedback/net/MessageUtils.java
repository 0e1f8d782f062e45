/*
 * Static helpers for the feedback chat. They read cached head images, image messages and voice
 * messages from local files, fetch them from the server, list public accounts and message
 * timelines, and send text or file messages. Most network calls go through
 * FeedbackHttpRemoter.doRequest with a matching request/response pair; the logo download and the
 * multipart upload use its shared HttpClient directly. Cached image and voice files are decrypted
 * into a private app file named "image" or "voice" before use. Callers try the local getter first
 * and fall back to the matching FromServer method.
 */
package com.dornemex.emp.feedback.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

import com.dravevex.utils.StringUtils;
import com.dornemex.emp.feedback.cache.Cache;
import com.dornemex.emp.feedback.model.ChatMessage;
import com.dornemex.emp.feedback.model.PublicAccount;
import com.dornemex.emp.net.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 提供消息收发的工具方法
 * 
 */
public final class MessageUtils {

	private static final String TAG = "FeedBack.MessageUtils";
	
	/**
	 * Head image files are decoded directly with no decryption step; this returns null when the
	 * file does not exist.
	 */
	public static Bitmap getHeaderData(String headerId) throws Exception {
		String filepath = Utils.generateHeaderFileName(headerId);
		File headerFile = new File(filepath);
		if(headerFile.exists())
			return BitmapFactory.decodeFile(filepath);
		return null;
	}
	
	public static File getHeaderFileFromServer(String headerId, String logoUrl)
			throws Exception {
		// Uses the shared client directly, so none of the common appId, cust3gNo, userName or
		// deviceId fields are sent.
		HttpClient httpclient = FeedbackHttpRemoter.get().getHttpClient();
		File logoFile = new File(Utils.generateHeaderFileName(headerId));
		try {
			URI imageURI = new URI(logoUrl);
			HttpGet httpget = new HttpGet(imageURI);
			HttpResponse response = httpclient.execute(httpget);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				httpget.abort();
				Log.d(TAG, "FeedBack.MessageUtils download failed! statuscode:"
						+ statusCode + " :" + logoUrl);
				// A null return tells the caller the download failed without throwing.
				logoFile = null;
			} else {
				byte[] resultBytes = EntityUtils.toByteArray(response
						.getEntity());
				FileUtils.writeByteArrayToFile(logoFile, resultBytes);
				Log.d(TAG, " download ok:" + logoUrl);
			}
		} catch (Exception e) {
			Log.d(TAG, "FeedBack.MessageUtils download failed:" + logoUrl
					+ "message:" + e.getMessage());
			// Removes any partly written file before rethrowing, so a broken download is not later
			// read as a cached head image.
			if(logoFile != null && logoFile.exists()) logoFile.delete();
			throw e;
		}
		return logoFile;
	}

	public static Bitmap getImageData(String msgId, int msgWidth, int msgHeight)
			throws Exception {
		/* 读取本地缓存文件 */
		File msg = new File(Utils.generateImageMsgFileName(msgId, msgWidth,
				msgHeight));
		// Returns null both when no cached file exists and when the file cannot be decoded. A file
		// that fails to decode is deleted, so the next call falls through to
		// getImageFileFromServer.
		Bitmap bitmap = null;
		if (msg.exists()) {
			bitmap = getImageFromFile(msg);
			if(bitmap == null){
				msg.delete();
			}
		}
		return bitmap;
	}

	public static File getImageFileFromServer(String msgId, int msgWidth,
			int msgHeight) throws Exception {
		GetImageFileRequest req = new GetImageFileRequest();
		req.setMsgId(msgId);
		req.setWidth(msgWidth);
		req.setHeight(msgHeight);

		GetImageFileResponse resp = new GetImageFileResponse();
		resp.setMsgId(msgId);
		resp.setWidth(msgWidth);
		resp.setHeight(msgHeight);

		// On success this returns a File built from the same name getImageData reads; whether the
		// file exists is not checked here.
		FeedbackHttpRemoter.get().doRequest(req, resp);
		if (!resp.isOk()) {
			throw new Exception(resp.getExceptionMsg());
		}
		return (new File(Utils.generateImageMsgFileName(msgId, msgWidth,
				msgHeight)));
	}
	
	/**
	 * Decrypts the cached file into the private app file "image", decodes it, and deletes the
	 * decrypted copy. Calls must not overlap, because they all share that one file name.
	 */
	private static Bitmap getImageFromFile(File image){
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;

		FileInputStream encrypedInputStream = null;
		File decryFile = null;
		FileInputStream decryFileInStream = null;
		FileOutputStream decryFileOutStream = null;
		try {
			decryFileOutStream = Cache.getContext()
					.openFileOutput("image", Context.MODE_PRIVATE);
			encrypedInputStream = new FileInputStream(image);
			Utils.decrypt(encrypedInputStream, decryFileOutStream);
			// Closed before reading so that every decrypted byte is on disk; the second close in
			// finally is tolerated by closeQuietly.
			IOUtils.closeQuietly(decryFileOutStream);
			decryFile = Cache.getContext().getFileStreamPath("image");
			decryFileInStream = new FileInputStream(decryFile);
			// decodeStream returns null for data it cannot decode, which getImageData treats as a
			// bad cache file.
			bitmap = BitmapFactory.decodeStream(decryFileInStream, null, options);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			return null;
		} finally {
			IOUtils.closeQuietly(decryFileOutStream);
			IOUtils.closeQuietly(encrypedInputStream);
			IOUtils.closeQuietly(decryFileInStream);
			// The decrypted copy is deleted even on success, because the bitmap is already in
			// memory.
			if(decryFile != null) decryFile.delete();
		}
		return bitmap;
	}

	public static MessageListResponse getMessageTimeline(String publicId, String lastUpdateTime) {
		MessageListRequest req = new MessageListRequest();
		req.setPublicId(publicId);
		req.setLastUpdateTime(lastUpdateTime);
		
		MessageListResponse resp = new MessageListResponse();
		
		// The response is returned unchecked; callers must test isOk themselves.
		FeedbackHttpRemoter.get().doRequest(req, resp);
		return resp;
	}
	
	public static List<PublicAccount> getPublicAccountList() throws Exception {
		GetAccountListRequest req = new GetAccountListRequest();
		GetAccountListResponse resp = new GetAccountListResponse();

		FeedbackHttpRemoter.get().doRequest(req, resp);
		// Failures are turned into an Exception carrying the response's message, unlike
		// getMessageTimeline.
		if (!resp.isOk()) {
			throw new Exception(resp.getExceptionMsg());
		}

		return resp.getAccountList();
	}

	public static File getVoiceFile(String msgId) throws Exception {
		File msg = new File(Utils.generateVoiceMsgFileName(msgId));
		File decryFile = null;
		// Returns null when no cached file exists. The decrypted "voice" file is not deleted, so
		// the returned File stays valid only until the next call overwrites it.
		if (msg.exists()) {
			FileOutputStream decryFileOutStream = Cache.getContext()
					.openFileOutput("voice", Context.MODE_PRIVATE);
			FileInputStream encrypedInputStream = new FileInputStream(msg);
			try {
				Utils.decrypt(encrypedInputStream, decryFileOutStream);
			} finally {
				IOUtils.closeQuietly(encrypedInputStream);
				IOUtils.closeQuietly(decryFileOutStream);
			}
			decryFile = Cache.getContext().getFileStreamPath("voice");
		}
		return decryFile;
	}

	public static File getVoiceFileFromServer(String msgId) throws Exception {
		GetVoiceFileRequest req = new GetVoiceFileRequest();
		req.setMsgId(msgId);

		GetVoiceFileResponse resp = new GetVoiceFileResponse(msgId);

		FeedbackHttpRemoter.get().doRequest(req, resp);
		// As with images, the returned File is not checked for existence.
		if (!resp.isOk()) {
			throw new Exception(resp.getExceptionMsg());
		}

		return (new File(Utils.generateVoiceMsgFileName(msgId)));
	}
	
	/**
	 * 是否服务端有新的消息
	 */
	public static boolean isNeedUpdate() {
		// Returns true at the first account with unread messages. An empty list, or any failure in
		// fetching the list, gives false.
		try {
			List<PublicAccount> accounts = getPublicAccountList();
			for(PublicAccount account : accounts) {
				if(account.getUnreadCount() > 0){
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 
	 * @param publicId 公众号id
	 * @param msgType
	 *            消息类型
	 * @param msgLen
	 *            消息的时间长度或者附件大小
	 * @param file
	 *            文件内容
	 * @param resp
	 *            服务端响应
	 */
	public static <T extends Response> T sendFileToServer(String publicId, int msgType,
			int msgLen, File file, T resp) {
		// Builds a multipart POST to the sendFile action on the shared client. Errors are recorded
		// on resp and resp is returned rather than thrown; unlike doRequest, the exception text is
		// included in the message.
		HttpPost httppost = null;
		byte[] resultBytes;
		try {
			String serverEndPoint = FeedbackHttpRemoter.get().getURL();
			String sendURL = serverEndPoint + "/appfeedback/visitor/sendFile.action";

			httppost = new HttpPost(sendURL);
			MultipartEntity entity = new MultipartEntity();
			FileBody fileBody = new FileBody(file);

			Charset chars = Charset.forName("UTF-8");
			// The publicId part is left out when it is blank, while the four common fields are
			// always sent.
			if(!StringUtils.isBlank(publicId)) entity.addPart("publicId", new StringBody(publicId, chars));
			entity.addPart("appId", new StringBody(Cache.getAppId(), chars));
			entity.addPart("cust3gNo", new StringBody(Cache.getCust3gNo(), chars));
			entity.addPart("userName", new StringBody(Cache.getUserName(), chars));
			entity.addPart("deviceId", new StringBody(FeedbackHttpRemoter.get()
					.getDeviceId(), chars));
			// Numbers are sent as decimal text, for example a msgLen of 12 becomes the part value
			// "12".
			entity.addPart("msgType", new StringBody(msgType + "", chars));
			entity.addPart("msgLen", new StringBody(msgLen + "", chars));
			entity.addPart("upload", fileBody);

			httppost.setEntity(entity);
			
			HttpResponse response = FeedbackHttpRemoter.get().getHttpClient().execute(httppost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				httppost.abort();
				resp.raiseException("HTTP状态码异常,状态码：" + statusCode);
				Log.e(TAG, "服务端正常返回，但是HTTP状态码异常：" + statusCode);
				resp.setExceptionStatusCode(statusCode);
				return resp;
			}
			resultBytes = EntityUtils.toByteArray(response.getEntity());
		} catch (Exception e) {
			if(httppost != null) httppost.abort();
			resp.raiseException("网络调用失败:" + e.getMessage());
			return resp;
		}

		String respName = resp.getClass().getSimpleName();
		if (resultBytes != null) {
			try {
				resp.decode(resultBytes);
			} catch (Exception e) {
				resp.raiseException("服务器端返回错误的消息格式");
				Log.i(TAG, respName + "消息解析异常：" + e);
				return resp;
			}
		}

		// This success line is also logged when no bytes were read and decode never ran.
		Log.i(TAG, respName + "消息已解析成功！");
		return resp;
	}
	
	public static <T extends Response> T sendTextMsgToServer(String publicId, String msgContent, T resp) {		
		SendRequest req = new SendRequest(); 
		req.setContent(msgContent);
		req.setPublicId(publicId);
		// The length is counted in characters, for example "hello" gives 5. A null msgContent
		// throws NullPointerException here before anything is sent.
		req.setMsgLen(msgContent.length());
		req.setMsgType(ChatMessage.TYPE_TEXT);
		
		FeedbackHttpRemoter.get().doRequest(req, resp);
		return resp;		
	}
}
