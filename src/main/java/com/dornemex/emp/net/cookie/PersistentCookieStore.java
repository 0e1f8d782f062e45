/*
 * Cookie store that keeps each cookie both in a memory map and in private SharedPreferences, so
 * cookies survive an app restart. The key is cookie_ plus name@domain in both places, so a cookie
 * with the same name and domain replaces the previous one. The constructor reloads the saved
 * cookies and drops expired ones, and every write updates memory and then commits the preferences.
 */
package com.dornemex.emp.net.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 保存在SharedPreferences中的CookieStore，应用重启后会话cookie仍然有效
 */
public class PersistentCookieStore implements CookieStore {
	private static final String TAG = "PersistentCookieStore";
	private static final String COOKIE_PREFS = "emp_cookie_prefs";
	private static final String COOKIE_NAME_PREFIX = "cookie_";

	/**
	 * ConcurrentHashMap lets getCookies copy the values without taking the lock while writers
	 * change the map, and lets clearExpired remove entries while it iterates.
	 */
	private final Map<String, Cookie> cookies = new ConcurrentHashMap<String, Cookie>();
	private final SharedPreferences cookiePrefs;

	public PersistentCookieStore(Context context) {
		cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
		// 载入保存的cookie，丢弃已过期的
		for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
			// Reads only string entries whose key has the cookie prefix, so other keys in the same
			// preferences file are ignored. A cookie that fails to deserialize is skipped.
			if (entry.getKey().startsWith(COOKIE_NAME_PREFIX) && entry.getValue() instanceof String) {
				Cookie cookie = decodeCookie((String) entry.getValue());
				if (cookie != null) {
					cookies.put(entry.getKey(), cookie);
				}
			}
		}
		// Expired cookies loaded from disk are removed here from both memory and preferences.
		clearExpired(new Date());
	}

	private static String cookieKey(Cookie cookie) {
		return COOKIE_NAME_PREFIX + cookie.getName() + "@" + cookie.getDomain();
	}

	@Override
	public synchronized void addCookie(Cookie cookie) {
		String key = cookieKey(cookie);
		// An expired cookie is not saved; instead it deletes any stored cookie with the same key,
		// so a server can remove a cookie by sending a past expiry.
		if (cookie.isExpired(new Date())) {
			cookies.remove(key);
			cookiePrefs.edit().remove(key).commit();
		} else {
			cookies.put(key, cookie);
			cookiePrefs.edit().putString(key, encodeCookie(cookie)).commit();
		}
	}

	@Override
	public List<Cookie> getCookies() {
		// Returns a copy, so callers can change the list without affecting the store.
		return new ArrayList<Cookie>(cookies.values());
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		boolean clearedAny = false;
		SharedPreferences.Editor editor = cookiePrefs.edit();
		for (Map.Entry<String, Cookie> entry : cookies.entrySet()) {
			if (entry.getValue().isExpired(date)) {
				cookies.remove(entry.getKey());
				editor.remove(entry.getKey());
				clearedAny = true;
			}
		}
		// Commits only when something was removed, so no disk write happens otherwise.
		if (clearedAny) {
			editor.commit();
		}
		return clearedAny;
	}

	@Override
	public synchronized void clear() {
		SharedPreferences.Editor editor = cookiePrefs.edit();
		for (String key : cookies.keySet()) {
			editor.remove(key);
		}
		editor.commit();
		cookies.clear();
	}

	/**
	 * HttpClient的cookie实现(BasicClientCookie/BasicClientCookie2)均可序列化，序列化后以十六进制文本保存
	 */
	private String encodeCookie(Cookie cookie) {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(os);
			out.writeObject(cookie);
			out.close();
			StringBuilder sb = new StringBuilder();
			for (byte b : os.toByteArray()) {
				// Each byte becomes two lowercase hex digits; for example, byte -84 masks to 172
				// and is written as ac.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			Log.e(TAG, "cookie序列化失败：" + e);
			return null;
		}
	}

	private Cookie decodeCookie(String hex) {
		// Reverses encodeCookie, turning each pair of hex digits back into one byte, so the byte
		// count is half the text length. For example, ac parses to 172 and is stored as byte -84.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			Cookie cookie = (Cookie) in.readObject();
			in.close();
			return cookie;
		} catch (Exception e) {
			Log.e(TAG, "cookie反序列化失败：" + e);
			return null;
		}
	}
}
