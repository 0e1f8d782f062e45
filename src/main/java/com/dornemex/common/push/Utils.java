/*
 * Reads a string value from the meta-data on the application element of this app's own manifest.
 * It returns null when the key is absent, when there is no meta-data, or when the package lookup
 * fails.
 */
package com.dornemex.common.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;

public class Utils {
    public static final String TAG = Utils.class.getSimpleName();

    /**
     * 读取应用(application)节点下的meta-data值，例如推送的api_key
     */
    public static String getMetaValue(Context context, String metaKey) {
        String metaValue = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            // metaData is null when the manifest declares no meta-data at all, so this check keeps
            // the result null instead of throwing.
            if (metaData != null) {
                // A key whose value is not a string, such as a bare number in the manifest, also
                // yields null here.
                metaValue = metaData.getString(metaKey);
            }
        } catch (NameNotFoundException e) {
            Log.e(TAG, "读取meta-data失败：" + metaKey, e);
        }
        return metaValue;
    }
}
