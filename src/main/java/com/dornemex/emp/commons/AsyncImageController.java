/*
 * Loads list-item images in the background. One worker thread, started by the constructor, takes
 * items from a bounded download queue and fetches each URL over HTTP. It stores the bytes in an
 * on-disk cache keyed by imageID and, if the item's row is visible, asks the adapter to redraw on
 * the list's thread. onRefresh and onMore fill the queue and serve cache hits at once; setup must
 * supply the ListView and adapter before either is called, because both paths read them. onDestroy
 * stops the worker by clearing the running flag and interrupting it.
 */
package com.dornemex.emp.commons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.ListView;

import com.dravevex.adapter.CommonListAdapter;
import com.dravevex.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.http.client.HttpClient;

/**
 * 异步logo处理器
 */
public class AsyncImageController extends Thread {
	private static final String TAG = "AsyncImagerController";

	/**
	 * Disk cache in the app data dir's image/cache folder; the folder is created when the class is
	 * first initialised, and each entry's file name is the item's imageID.
	 */
	public static class Cache {
		public static String cachePath = ShellContextParamsModule.getInstance()
				.getAppDataDir()
				+ File.separator
				+ "image"
				+ File.separator
				+ "cache" + File.separator;

		static {
			ensureCachePath();
		}

		private static void ensureCachePath() {
			File file = new File(cachePath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}

		public static void clearCache() throws IOException {
			FileUtils.cleanDirectory(new File(cachePath));
		}

		public static Bitmap getFromCache(AsynImageSupport header)
				throws Exception {
			String logo = cachePath + header.imageID;
			File logoFile = new File(logo);
			if (!logoFile.exists()) {
				return null;
			}
			return BitmapFactory.decodeFile(logo);
		}
		
		/**
		 * Returns a file Uri for an existing cached entry, or null for a blank id or a missing
		 * file.
		 */
		public static Uri getFromCache(String photoId){
			Uri uri = null;
			if(!StringUtils.isBlank(photoId)){
				String logo = cachePath + photoId;
				File logoFile = new File(logo);
				if(logoFile.exists()){
					uri=  Uri.fromFile(logoFile);
				}
			}
			return uri;
		}

		public static void cache(AsynImageSupport header, byte[] resultBytes)throws Exception {
			File logoFile = new File(cachePath + header.imageID);
			FileUtils.writeByteArrayToFile(logoFile, resultBytes);
		}
	}

	private static HttpClient httpclient;

	private ListView listview;
	private ImageAdapter<?> adapter;

	private BlockingQueue<AsynImageSupport> downloadQueue = new LinkedBlockingQueue<AsynImageSupport>();

	/**
	 * Loop flag for run; cleared by onDestroy or when the worker is interrupted while waiting.
	 */
	private boolean running = true;

	public AsyncImageController() {
		setName(TAG);
		start();
	}

	public void setup(ListView listview, ImageAdapter<?> adapter) {
		this.listview = listview;
		this.adapter = adapter;
	}

	public void onRefresh(List<? extends AsynImageSupport> headers) {
		Log.i(TAG, (TAG + " onRefresh!"));
		// Dropping pending work first keeps images for the previous list from being fetched ahead
		// of the new ones.
		downloadQueue.clear();
		onMore(headers);
	}

	public void onMore(List<? extends AsynImageSupport> headers) {
		if (headers != null) {
			for (AsynImageSupport header : headers) {
				try {
					// The cache is consulted only for items not yet holding a bitmap; a hit is
					// announced at once and the item is not queued.
					if (header.imageBitmap == null
							&& !StringUtils.isStrictBlank(header.imageID)) {
						header.imageBitmap = Cache.getFromCache(header);
						if (header.imageBitmap != null) {
							notifyLogoReady(header);
							continue;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!StringUtils.isStrictBlank(header.imageID)
						&& !StringUtils.isStrictBlank(header.imageUrl)) {
					downloadQueue.offer(header);
					// Keeps only the newest items: when an offer makes the queue 11 long, the head
					// (oldest) is removed, so after 12 offers items 3 through 12 remain.
					if (downloadQueue.size() > 10) {
						try {
							downloadQueue.remove();
						} catch (Exception e) {
						}
					}
					Log.i(TAG, "downloadQueue size:" + downloadQueue.size());
				}
			}
		}
	}



	public void onDestroy() {
		Log.i(TAG, (TAG + " OnStop!"));
		running = false;
		// Interrupting wakes the worker if it is blocked in take, which then throws
		// InterruptedException and ends the loop.
		interrupt();
		downloadQueue.clear();
	}

	public void run() {
		while (running) {
			try {
				AsynImageSupport header = downloadQueue.take();
				if (doDownload(header)) {
					notifyLogoReady(header);
				}
				if (isInterrupted()) {
					return;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				running = false;
			}
		}
		Log.i(TAG, (TAG + " Thread stopped!"));
	}

	/**
	 * Compares the item's imageID with each visible row; on the first match it posts
	 * notifyDataSetChanged through the list, because this may run on the worker thread, and stops
	 * scanning.
	 */
	private void notifyLogoReady(AsynImageSupport header) {
		// 判定是否在可显示范围
		int begin = listview.getFirstVisiblePosition();
		int end = listview.getLastVisiblePosition();
		for (int i = begin; i <= end; i++) {
			Object item = null;
			try {
				// A failing lookup is ignored and that row is skipped.
				item = listview.getItemAtPosition(i);
			} catch (Exception e) {
			}
			if (item != null && header.imageID.equals(((AsynImageSupport) item).imageID)) {
				// 在可显示范围
				listview.post(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
				break;
			}
		}
	}

	/**
	 * Returns true only when an HTTP 200 body is read in full; the body is decoded into the item's
	 * bitmap and the same bytes written to the cache. Any other status or any exception returns
	 * false, and the connection is disconnected in every case.
	 */
	public static boolean doDownload(AsynImageSupport header) {
		HttpURLConnection connection = null;
		try {
			URL logoURI = new URL(header.imageUrl);
			connection = (HttpURLConnection) logoURI.openConnection();
			connection.setDoInput(true);
			connection.connect();
			int statusCode = connection.getResponseCode();
			if (statusCode != HttpURLConnection.HTTP_OK) {
				Log.d(TAG, TAG + " download failed!statuscode:" + statusCode + ":"
						+ header.imageUrl);
				return false;
			} else {
				byte[] resultBytes = IOUtils.toByteArray(connection.getInputStream());
				header.imageBitmap = BitmapFactory.decodeByteArray(resultBytes, 0,resultBytes.length);
				Cache.cache(header, resultBytes);
				Log.d(TAG, TAG + " download ok:" + header.imageUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, TAG + " download failed:" + header.imageUrl + "message:"
					+ e.getMessage());
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return true;
	}

	public static abstract class ImageAdapter<T> extends CommonListAdapter<T> {
		public ImageAdapter(Context context, int itemLayoutId) {
			super(context, itemLayoutId);
		}
	}

	/**
	 * imageID both names the cache file and identifies the item among visible rows; the bitmap is
	 * transient, so it is not serialized with the item.
	 */
	public static abstract class AsynImageSupport implements Serializable {
		public String imageID;
		public String imageUrl;
		public transient Bitmap imageBitmap;
	}
}
