/*
 * Downloads an update package and hands it to the system installer. downloadApk remembers the URL,
 * resets the progress state and starts a VersionDownloader whose callbacks post a progress
 * notification, open the installer on success, or cancel the notification and show a retry dialog
 * on error; retryDownload replays the remembered URL. initContext must run before any download,
 * since every callback uses that context.
 */
package com.dornemex.emp.shell.module;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.dravevex.utils.AndroidUtils;
import com.dornemex.emp.net.VersionDownloader;
import com.dornemex.emp.shell.R;
import com.dornemex.emp.shell.ui.support.ShellDialogUtils;

import java.io.File;

/**
 * 客户端版本升级:下载新版本安装包并打开安装界面
 * 
 */
public final class ShellVersionModule {
	private static ShellVersionModule instance = new ShellVersionModule();
	private ShellVersionModule() {}

	private Context context; //contextual of android
	private String apkUrl; //最近一次下载的安装包地址,下载失败重试时使用
	private int percent; //通知栏显示的下载进度
	private static final int NOTIFY_ID = 1;

	public static ShellVersionModule getInstance() {
		return instance;
	}

	public ShellVersionModule initContext(Context androidCtx) {
		context = androidCtx;
		return this;
	}

	/**
	 * 下载新版本安装包,下载完成后打开安装界面,下载失败时弹出重试对话框
	 * 
	 * @param url 安装包的完整地址
	 */
	public void downloadApk(String url) {
		apkUrl = url;
		// -1 differs from any percentage computed from non-negative byte counts, so the first
		// progress callback always posts a notification.
		percent = -1;
		new VersionDownloader().setUrl(url)
				.setLocalDir(ShellContextParamsModule.getInstance().getAppDataDir())
				.setListener(new VersionDownloader.FetcherListener() {
					@Override
					public void onReceive(int totalBytes, int fetchedBytes) {
						showProgress(totalBytes, fetchedBytes);
					}

					@Override
					public void onFinish(File file) {
						// Removes the ongoing progress notification before the installer opens.
						notificationManager().cancel(NOTIFY_ID);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						// NEW_TASK is required when an activity is started from a context that is
						// not an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}

					@Override
					public void onError() {
						notificationManager().cancel(NOTIFY_ID);
						ShellDialogUtils.showVersionDownloadFailDialog(context);
					}

					@Override
					public void onInterrupt() {
					}
				}).start();
	}

	/**
	 * 在通知栏显示下载进度,百分比变化时才更新
	 */
	private void showProgress(int totalBytes, int fetchedBytes) {
		// Multiplies as long so large files do not overflow int: 30,000,000 of 120,000,000 bytes
		// gives 3,000,000,000 / 120,000,000 = 25. An unknown total (0 or less) gives 0 and an
		// indeterminate bar.
		int p = totalBytes > 0 ? (int) (fetchedBytes * 100L / totalBytes) : 0;
		// Skips unchanged values, so the notification is rebuilt only when the whole percentage
		// changes.
		if (p == percent) {
			return;
		}
		percent = p;
		String title = AndroidUtils.s(R.string.apk_download_dialog_noti_content);
		Notification.Builder builder = new Notification.Builder(context);
		// Notification channels exist only from Android 8.0 (O); older versions build without one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager().createNotificationChannel(new NotificationChannel("apk_download", title, NotificationManager.IMPORTANCE_LOW));
			builder.setChannelId("apk_download");
		}
		// setOngoing keeps the user from swiping the notification away while the download runs.
		builder.setSmallIcon(R.drawable.shell_icon).setContentTitle(title).setProgress(100, p, totalBytes <= 0).setOngoing(true);
		notificationManager().notify(NOTIFY_ID, builder.build());
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 重新下载上一次失败的安装包
	 */
	public void retryDownload() {
		downloadApk(apkUrl);
	}
}
