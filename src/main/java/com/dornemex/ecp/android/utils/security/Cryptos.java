/*
 * Encrypts and decrypts text with DES in ECB mode with PKCS5 padding, using UTF-8 for text and hex
 * for the ciphertext. Both public methods go through des, which builds the key and cipher afresh
 * on each call. Every checked failure surfaces as IllegalStateException.
 */
package com.dornemex.ecp.android.utils.security;

import com.dornemex.ecp.android.utils.Hex;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密（ECB/PKCS5Padding），密文以十六进制文本表示
 */
public class Cryptos {

	private static final String DES = "DES";
	private static final String DES_TRANSFORMATION = "DES/ECB/PKCS5Padding";
	private static final String CHARSET = "UTF-8";

	/**
	 * 加密明文，返回十六进制密文
	 * 
	 * @param plain
	 * @param key 8字节密钥
	 */
	public static String desEncryptToHex(String plain, byte[] key) {
		try {
			// Padding rounds the output up to the next multiple of 8 bytes: 5 plain bytes give 8,
			// or 16 hex characters, and 8 plain bytes give 16.
			byte[] encrypted = des(plain.getBytes(CHARSET), key, Cipher.ENCRYPT_MODE);
			return Hex.encodeHex(encrypted);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 解密十六进制密文，返回明文
	 * 
	 * @param hex
	 * @param key 8字节密钥
	 */
	public static String desDecryptFromHex(String hex, byte[] key) {
		try {
			// Bad hex throws IllegalArgumentException from decodeHex first; a wrong key or altered
			// text usually fails the padding check in doFinal.
			byte[] decrypted = des(Hex.decodeHex(hex), key, Cipher.DECRYPT_MODE);
			return new String(decrypted, CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] des(byte[] input, byte[] key, int mode) {
		try {
			// DESKeySpec uses the first 8 bytes of key and throws InvalidKeyException when fewer
			// are given.
			SecretKey secretKey = SecretKeyFactory.getInstance(DES).generateSecret(
					new DESKeySpec(key));
			Cipher cipher = Cipher.getInstance(DES_TRANSFORMATION);
			cipher.init(mode, secretKey);
			return cipher.doFinal(input);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
