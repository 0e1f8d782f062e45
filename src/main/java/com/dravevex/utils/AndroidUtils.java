/*
 * Static helpers built on one application Context registered at startup: string lookup, a
 * persisted device ID, the app's version name and AlertDialog shortcuts. regAppContext must run
 * before s, genDeviceID or getVersionName, which read appCtx directly and throw
 * NullPointerException while it is null. The Dialog helpers build the dialog on the Context they
 * are given but still fetch title and button text through s, so they need the registration too.
 */
package com.dravevex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.dravevex.R;

import java.util.UUID;

public final class AndroidUtils {

    /**
     * Set by regAppContext and shared by every helper below, including the nested classes.
     */
    private static Context appCtx;

    private AndroidUtils() {
    }

    /**
     * 在Application启动时注册，供无Context的代码使用
     */
    public static void regAppContext(Context ctx) {
        appCtx = ctx;
    }

    public static Context appCtx() {
        return appCtx;
    }

    public static String s(int resId) {
        return appCtx.getString(resId);
    }

    public static final class System {
        private static final String SP_NAME = "dravevex_device";
        private static final String KEY_DEVICE_ID = "deviceID";

        /**
         * 设备ID：首次生成后保存，之后每次返回同一个值。优先取ANDROID_ID，取不到时随机生成。
         */
        public static String genDeviceID() {
            // The first call finds nothing stored, reads ANDROID_ID, and falls back to a random
            // UUID when that is blank or the text null; later calls return the stored value
            // without reading ANDROID_ID again.
            SharedPreferences sp = appCtx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            String deviceID = sp.getString(KEY_DEVICE_ID, null);
            if (deviceID == null) {
                deviceID = Settings.Secure.getString(appCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (StringUtils.isStrictBlank(deviceID)) {
                    // A UUID's 36-character text has four dashes, so removing them leaves 32 hex
                    // characters.
                    deviceID = UUID.randomUUID().toString().replace("-", "");
                }
                // commit writes synchronously, so the ID is saved before the method returns and
                // every later call reads the same value.
                sp.edit().putString(KEY_DEVICE_ID, deviceID).commit();
            }
            return deviceID;
        }

        public static String getVersionName() {
            try {
                // Flags 0 asks only for basic package info; a NameNotFoundException yields an
                // empty string rather than null.
                return appCtx.getPackageManager().getPackageInfo(appCtx.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    public static final class Dialog {

        public static void alert(Context ctx, String msg) {
            alert(ctx, msg, null);
        }

        public static void alert(Context ctx, String msg, DialogInterface.OnClickListener okListener) {
            // A null okListener still gives an OK button, which then only dismisses the dialog.
            new AlertDialog.Builder(ctx).setTitle(s(R.string.gzit_dialog_alert_title)).setMessage(msg)
                    .setPositiveButton(s(R.string.gzit_dialog_alert_ok), okListener).show();
        }

        public static void confirm(Context ctx, String title, String msg, DialogInterface.OnClickListener okListener) {
            // Cancel gets a null listener, so it only dismisses without calling back.
            new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg).setPositiveButton(s(R.string.gzit_dialog_alert_ok), okListener)
                    .setNegativeButton(s(R.string.gzit_dialog_alert_cancel), null).show();
        }

        public static void confirm(Context ctx, String title, String msg, String btnA, String btnB, DialogInterface.OnClickListener listenerA,
                DialogInterface.OnClickListener listenerB) {
            // btnA becomes the positive button and btnB the negative one, each with its own
            // listener.
            new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg).setPositiveButton(btnA, listenerA).setNegativeButton(btnB, listenerB).show();
        }

        public static void confirm(Context ctx, String title, String msg, String btnA, String btnB, String btnC, DialogInterface.OnClickListener listenerA,
                DialogInterface.OnClickListener listenerB, DialogInterface.OnClickListener listenerC) {
            // The three buttons map in argument order to positive, neutral and negative.
            new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg).setPositiveButton(btnA, listenerA).setNeutralButton(btnB, listenerB)
                    .setNegativeButton(btnC, listenerC).show();
        }
    }
}
