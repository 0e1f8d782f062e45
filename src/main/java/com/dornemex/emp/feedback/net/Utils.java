/*
 * Builds the cache file paths for account header images, image messages and voice messages under
 * the app's cache directory. It also decrypts downloaded media with the fixed cipher settings
 * described in the class comment. Every path method reads Cache.getContext(), so
 * FeedBackController.init must have run first.
 */
package com.dornemex.emp.feedback.net;

import com.dornemex.emp.feedback.cache.Cache;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;

/**
 * 反馈模块的文件路径与解密工具
 *
 * 服务端下发的图片、语音文件（getImageFile.action / getVoiceFile.action 的应答体）是加密后的字节，
 * 客户端原样保存，显示或播放前用decrypt解密。
 * 加密方式：AES/CBC/PKCS5Padding，密钥为MEDIA_KEY的UTF-8字节（16字节，AES-128），
 * 初始向量为MEDIA_IV的UTF-8字节（16字节）。服务端用相同的密钥和向量加密。
 * 头像（logoUrl）不加密。
 */
public final class Utils {

	public static final String CIPHER = "AES/CBC/PKCS5Padding";
	public static final String MEDIA_KEY = "EmpFeedbackMedia";
	public static final String MEDIA_IV = "EmpFeedbackIv016";

	private static String feedbackDir() {
		// Throws NullPointerException if Cache holds no context yet, because getCacheDir is called
		// on the null context.
		return Cache.getContext().getCacheDir().getAbsolutePath() + File.separator + "feedback";
	}

	/**
	 * 公众号头像缓存文件
	 */
	public static String generateHeaderFileName(String headerId) {
		return feedbackDir() + File.separator + "header" + File.separator + headerId;
	}

	/**
	 * 图片消息缓存文件（按尺寸区分），内容为加密字节
	 */
	public static String generateImageMsgFileName(String msgId, int width, int height) {
		// Example: msgId m1 at width 120 and height 80 maps to
		// <cacheDir>/feedback/image/m1_120x80, so each size is cached as its own file.
		return feedbackDir() + File.separator + "image" + File.separator + msgId + "_" + width + "x" + height;
	}

	/**
	 * 语音消息缓存文件，内容为加密字节
	 */
	public static String generateVoiceMsgFileName(String msgId) {
		return feedbackDir() + File.separator + "voice" + File.separator + msgId;
	}

	/**
	 * 把加密的输入流解密写入输出流，两个流都不关闭，由调用者关闭
	 */
	public static void decrypt(InputStream in, OutputStream out) throws Exception {
		// A new Cipher is created on every call, because Cipher instances hold state and must not
		// be shared across threads.
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MEDIA_KEY.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(MEDIA_IV.getBytes("UTF-8")));
		// CipherInputStream decrypts as it reads and removes the padding at end of stream. The
		// copy runs until the input is exhausted, and neither stream is closed here.
		IOUtils.copy(new CipherInputStream(in, cipher), out);
		out.flush();
	}
}
