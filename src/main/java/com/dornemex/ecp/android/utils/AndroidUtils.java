/*
 * Offers static helpers that share one application Context stored by regAppContext: short toasts
 * from any thread, a lasting random device id, dp-to-pixel conversion, and bitmap scaling and
 * corner rounding. regAppContext must run before any helper that reads appCtx, or those helpers
 * meet a null context.
 */
package com.dornemex.ecp.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.UUID;

/**
 * Android常用工具，使用在Application中注册的全局Context
 */
public class AndroidUtils {

	/**
	 * Static and shared by every helper; passing the application Context keeps no Activity
	 * referenced here.
	 */
	private static Context appCtx;

	/**
	 * 注册全局Context，在Application.onCreate中调用
	 * 
	 * @param ctx
	 */
	public static void regAppContext(Context ctx) {
		appCtx = ctx;
	}

	/**
	 * 短时提示，可在任意线程调用，提示总在主线程显示
	 * 
	 * @param msg
	 */
	public static void toastShort(final String msg) {
		// On the main thread the toast shows at once; from any other thread it is posted to the
		// main looper, because a Toast needs a thread with a Looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(appCtx, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(appCtx, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static String getResourceString(Context ctx, int resId) {
		return ctx.getString(resId);
	}

	/**
	 * 设备相关
	 */
	public static class System {

		private static final String PREFS_NAME = "device";
		private static final String KEY_FAKE_DEVICE_ID = "fakeDeviceId";

		/**
		 * 生成设备标识：首次调用时随机生成并保存，之后每次运行都返回同一个值
		 */
		public static synchronized String genFakeDeviceId() {
			// synchronized so that two first calls cannot each create and store a different id;
			// commit writes synchronously, so the id is saved before it is returned.
			SharedPreferences sp = appCtx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			String deviceId = sp.getString(KEY_FAKE_DEVICE_ID, null);
			if (deviceId == null) {
				deviceId = UUID.randomUUID().toString();
				sp.edit().putString(KEY_FAKE_DEVICE_ID, deviceId).commit();
			}
			return deviceId;
		}
	}

	/**
	 * 屏幕相关
	 */
	public static class Screen {

		/**
		 * dp转为像素
		 */
		public static int dp2pix(int dp) {
			float scale = appCtx.getResources().getDisplayMetrics().density;
			// Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 1.35 gives
			// 13.5 + 0.5 = 14.0, so 14, while at 1.33 it gives 13.8, so 13.
			return (int) (dp * scale + 0.5f);
		}

		/**
		 * 屏幕密度(dpi)，如120、160、240
		 */
		public static float getDensity() {
			// Returns densityDpi, the dots-per-inch value, as a float, not the scale factor that
			// dp2pix uses.
			return appCtx.getResources().getDisplayMetrics().densityDpi;
		}
	}

	/**
	 * 图片处理
	 */
	public static class Image {

		/**
		 * 缩放图片到指定宽高
		 */
		public static Bitmap scaleImageTo(Bitmap bitmap, int width, int height) {
			return Bitmap.createScaledBitmap(bitmap, width, height, true);
		}

		/**
		 * 图片倒圆角
		 * 
		 * @param bitmap
		 * @param pixels 圆角半径(像素)
		 */
		public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
			// ARGB_8888 keeps an alpha channel, so the cut-off corners can stay transparent.
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF rectF = new RectF(rect);
			paint.setAntiAlias(true);
			// Clears the new canvas to fully transparent before the mask is drawn.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xff424242);
			// The rounded rectangle is the mask: with SRC_IN set next, the source bitmap is kept
			// only where this shape left pixels, so everything outside the corner radius stays
			// transparent.
			canvas.drawRoundRect(rectF, pixels, pixels, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
			return output;
		}
	}
}
