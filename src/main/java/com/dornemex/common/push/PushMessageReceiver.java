/*
 * Turns push-service broadcasts into UI: a plain message becomes a status-bar notification, a
 * service response goes to the login activity, and a notification click opens the file list.
 * onReceive picks the branch by the intent action. Only the message branch goes through
 * showNotification, which reads a title and description from the payload as JSON. Every launch
 * carries FLAG_ACTIVITY_NEW_TASK because a receiver's context is not an activity.
 */
package com.dornemex.common.push;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dornemex.ecp.android.workflow.AppLoginActivity;
import com.dornemex.ecp.android.workflow.ui.FileListSlidingActivity;
import com.dornemex.emp.shell.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
    public static final String TAG = PushMessageReceiver.class.getSimpleName();
    AlertDialog.Builder builder;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("BBB", ">>> Receive intent: \r\n" + intent);
        // Actions are compared as exact strings; any other action matches no branch and is
        // ignored.
        if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
            String message = intent.getExtras().getString("message_string");
            Log.i("BBB", "onMessage: " + message);
            showNotification(context, message);
        } else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
            String method = intent.getStringExtra("method");
            // The error code arrives as an int under the key error_msg, is 0 when absent, and is
            // forwarded as errcode.
            int result = intent.getIntExtra("error_msg", 0);
            // The byte payload is decoded with the platform default charset.
            String content = new String(intent.getByteArrayExtra("content"));
            Log.d(TAG, "onMessage: method : " + method);
            Log.d(TAG, "onMessage: result : " + result);
            Log.d(TAG, "onMessage: content : " + content);
            Intent responseIntent = new Intent("bccsclient.action.RESPONSE");
            responseIntent.putExtra("method", method);
            responseIntent.putExtra("errcode", result);
            responseIntent.putExtra("content", content);
            // setClass makes the intent explicit, so it goes straight to AppLoginActivity; the
            // action string only labels it.
            responseIntent.setClass(context, AppLoginActivity.class);
            responseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(responseIntent);
        } else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
            Log.d(TAG, "intent=" + intent.toUri(0));
            // The custom content is only logged; the opened activity gets just the title and
            // content extras.
            String contentExt = intent.getExtras().getString("extra_extra_custom_content");
            Log.d("BBB", "intent=" + contentExt);
            String notification_title = intent.getStringExtra("notification_title");
            String notification_content = intent.getStringExtra("notification_content");
            Intent aIntent = new Intent();
            aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            aIntent.setClass(context, FileListSlidingActivity.class);
            aIntent.putExtra("notification_title", notification_title);
            aIntent.putExtra("notification_content", notification_content);
            context.startActivity(aIntent);
        }
    }

    /**
     * If the payload is not valid JSON or lacks any of the four keys, title and desc stay empty
     * and the notification is still posted. For example, {"title":"T","description":"D"} has no
     * moduleName, so the first getString throws and both stay empty even though a title is
     * present.
     */
    private void showNotification(Context context, String message) {
        String title = "";
        String desc = "";
        try {
            JSONObject contentJson = new JSONObject(message);
            // required fields; a missing one aborts parsing
            contentJson.getString("moduleName");
            contentJson.getString("detailId");
            title = contentJson.getString("title");
            desc = contentJson.getString("description");
        } catch (JSONException e) {
            Log.d(TAG, "parse message as json exception " + e);
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, FileListSlidingActivity.class);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.shell_icon, title, System.currentTimeMillis());
        notification.defaults = Notification.DEFAULT_ALL;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        notification.setLatestEventInfo(context, title, desc, pendingIntent);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Because the id is always 0, each new message replaces the earlier notification instead
        // of adding another.
        nm.notify(0, notification);
    }
}
