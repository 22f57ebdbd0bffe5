package com.garnolia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.velvevex.joke.bean.Constant;

import java.io.File;

public class AppHelper {
	/** 是否登录 */
	public static boolean isLogin = false;

	/** 同一次点击内的多次调用相隔不到此值，不算连击 */
	private static final long SAME_CLICK = 50;
	private static final long FAST_CLICK = 500;
	private static long lastClickTime = -FAST_CLICK;

	/**
	 * 是否快速连击：与上一次点击相隔不到半秒为连击；同一次点击里的再次调用不算
	 */
	public static boolean isFastClick() {
		long time = SystemClock.uptimeMillis();
		long interval = time - lastClickTime;
		if (interval >= 0 && interval < FAST_CLICK) {
			return interval >= SAME_CLICK;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 清除WebView缓存：应用缓存目录与网页缓存目录
	 */
	public static void clearWebViewCache(Context context) {
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
		deleteFile(new File(context.getFilesDir().getAbsolutePath() + Constant.APP_CACAHE_DIRNAME));
		deleteFile(context.getCacheDir());
	}

	private static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
				child.delete();
			}
		}
	}

	/**
	 * WebView的UA加上应用标识
	 */
	public static String getUA(Context context) {
		return WebSettings.getDefaultUserAgent(context) + " " + Constant.APPNAME;
	}

	/**
	 * 保存登录状态，"y"为已登录
	 */
	public static void setUserStatus(Context context, String status) {
		isLogin = "y".equals(status);
		PreferencesUtils.putBoolean(context, "isLogin", isLogin);
	}

	/**
	 * 渠道号，取自清单的 meta-data CHANNEL
	 */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData == null ? "" : String.valueOf(info.metaData.get("CHANNEL"));
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 设备号：能取到IMEI时用IMEI，否则用ANDROID_ID（新版系统不再给应用IMEI）
	 */
	public static String getDeviceIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (!TextUtils.isEmpty(imei)) {
				return imei;
			}
		} catch (RuntimeException e) {
			L.d("---无法读取IMEI：" + e.getMessage());
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
