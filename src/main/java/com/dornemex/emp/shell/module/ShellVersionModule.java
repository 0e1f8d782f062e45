package com.dornemex.emp.shell.module;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dornemex.emp.net.VersionDownloader;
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
		new VersionDownloader().setUrl(url)
				.setLocalDir(ShellContextParamsModule.getInstance().getAppDataDir())
				.setListener(new VersionDownloader.FetcherListener() {
					@Override
					public void onReceive(int totalBytes, int fetchedBytes) {
					}

					@Override
					public void onFinish(File file) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}

					@Override
					public void onError() {
						ShellDialogUtils.showVersionDownloadFailDialog(context);
					}

					@Override
					public void onInterrupt() {
					}
				}).start();
	}

	/**
	 * 重新下载上一次失败的安装包
	 */
	public void retryDownload() {
		downloadApk(apkUrl);
	}
}
