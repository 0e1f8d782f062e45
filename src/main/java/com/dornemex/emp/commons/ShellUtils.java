/*
 * Static helpers for the shell's navigation, logout and login data. Screens are reached through
 * implicit intents with custom actions whose data Uri comes from genIntentUri, so the scheme
 * carries the app's client ID. Kick-off paths add the kick_off extra and NEW_TASK, and
 * kickOffToLoginShellActivity first wipes stored credentials and SSO state through
 * clearEmpContext. The remaining methods trim login URLs and times and encrypt a password with a
 * DES key taken from the user name.
 */
package com.dornemex.emp.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dornemex.emp.net.NetInterface;
import com.dornemex.emp.net.message.empserver.LogoutEMPServerRequest;
import com.dornemex.emp.net.message.empserver.LogoutEMPServerResponse;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ShellUtils {
    public static void gotoHomeActivity(Activity that) {
        // Forwards the current activity's extras, when there are any, to the home screen.
        Bundle bundle = that.getIntent().getExtras();
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setAction("com.dornemex.emp.home.embeded");
        intent.setData(genIntentUri());

        that.startActivity(intent);
    }

    public static void gotoLoginActivity(Context ctx) {

        Intent intent = new Intent();

        intent.setAction("com.dornemex.emp.login.embeded");
        intent.setData(genIntentUri());

        ctx.startActivity(intent);
    }

    public static void gotoLoginActivity(Context ctx, Bundle extra) {

        Intent intent = new Intent();
        intent.putExtras(extra);

        intent.setAction("com.dornemex.emp.login.embeded");
        intent.setData(genIntentUri());

        ctx.startActivity(intent);
    }

    /**
     * Clears the saved password and access token in the stored config, and resets SSO mode, token
     * type, token, user name and password in the shared context.
     */
    public static void clearEmpContext() {
        ShellSPConfigModule shellsp = ShellSPConfigModule.getInstance();
        shellsp.clearCurSPPassword();
        shellsp.putString("accessToken", "");
        ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
        shellContext.setSsoMode(false);
        shellContext.setSsoTokenType("");
        shellContext.setSsoToken("");
        shellContext.setCurUserName("");
        shellContext.setCurPassword("");
    }

    public static void kickOffToLoginShellActivity(Context ctx, String message) {

        // Credentials are wiped before the login screen is launched.
        clearEmpContext();

        Intent intent = new Intent();

        intent.setAction("com.dornemex.emp.login.embeded");
        intent.putExtra("kick_off", true);
        intent.putExtra("message", message);
        intent.setData(genIntentUri());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // ctx may be the application context

        ctx.startActivity(intent);
    }
    
    public static void sendLogoutMessageToEMPServer(){
    	LogoutEMPServerRequest req = new LogoutEMPServerRequest();
    	// With a null callback the logout request is sent without waiting for or handling a reply.
    	NetInterface.doSimpleHttpRemoter(req, new LogoutEMPServerResponse(),null);
    }
    
    public static void broadcastLogoutEvent(Context ctx){
    	Intent intent = new Intent();
    	intent.setAction("com.dornemex.emp.logout.embeded");
    	intent.setData(genIntentUri());
    	ctx.sendBroadcast(intent);
    }

    /**
     * Unlike kickOffToLoginShellActivity, this leaves stored credentials and context untouched and
     * passes no message.
     */
    public static void kickOffToLoginActivity(Context ctx) {
        Intent intent = new Intent();

        intent.setAction("com.dornemex.emp.login.embeded");
        intent.putExtra("kick_off", true);
        intent.setData(genIntentUri());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // ctx may be the application context

        ctx.startActivity(intent);
    }

    public static void kickOffWhenTimeOut(Context ctx) {

        kickOffToLoginActivity(ctx);
    }

    public static String genDataSchema() {
        return "emp" + ShellContextParamsModule.getInstance().getAppClientID();
    }

    public static Uri genIntentUri() {
        return Uri.parse(genDataSchema() + "://embeded");
    }

    public static String loginURLParse(String url) {
        int length = url.length();
        if (length < 1) {
            return "";
        }

        if (url.charAt(length - 1) == '/') {
            url = url.substring(0, length - 1);
        }

        return url;
    }

    /**
     * Cuts everything from the last colon: "12:30:45" becomes "12:30"; null, empty or colon-free
     * input is returned unchanged.
     */
    public static String getRidOfMSFromTime(String time) {
        if (time != null && !time.equals("")) {
            int lastIndex = time.lastIndexOf(":");
            if (lastIndex >= 0) {
                time = time.substring(0, lastIndex);
            }

        }
        return time;
    }

    public static String encodeLoginInfo(String userName, String password) {
        String result = "";
        // The key is the first 8 bytes of the user name's UTF-8 form, zero-filled when shorter;
        // "tom" gives 3 name bytes followed by 5 zero bytes.
        byte[] keybts = new byte[DESKeySpec.DES_KEY_LEN];
        try {
            byte[] utfBytes = userName.getBytes("UTF-8");
            if (utfBytes.length < DESKeySpec.DES_KEY_LEN) {
                System.arraycopy(utfBytes, 0, keybts, 0, utfBytes.length);
                for (int i = utfBytes.length; i < DESKeySpec.DES_KEY_LEN; i++) {
                    keybts[i] = 0;
                }
            } else {
                System.arraycopy(utfBytes, 0, keybts, 0, DESKeySpec.DES_KEY_LEN);
            }

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKey desKey = new SecretKeySpec(keybts, "DES");
            // The key bytes also serve as the CBC IV, so the same name and password always produce
            // the same output.
            IvParameterSpec iv = new IvParameterSpec(keybts);
            cipher.init(Cipher.ENCRYPT_MODE, desKey, iv);
            result = Base64.encode(cipher.doFinal(password.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
