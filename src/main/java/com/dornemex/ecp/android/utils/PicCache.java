/*
 * Holds decoded pictures in one static, process-wide HashMap keyed by ID, shared by all callers
 * with no synchronization.
 */
package com.dornemex.ecp.android.utils;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片缓存封装类
 */
public class PicCache {

    private static Map<String, Bitmap> pCache = new HashMap<String, Bitmap>();

    public static Bitmap getCachePic(String id) {
        return pCache.get(id);
    }

    public static boolean isCachePic(String id) {
        return pCache.containsKey(id);
    }

    public static void putCachePic(String id, Bitmap pic) {
        pCache.put(id, pic);
    }

    public static void putCachePic(String id, String pic) {
        // A failed Base64 decode stores null, so isCachePic then reports true while getCachePic
        // returns null.
        pCache.put(id, PhotoUtils.decodeBitmapFromBase64(pic));
    }

    public static void resetCache() {
        pCache = new HashMap<String, Bitmap>();
    }

}
