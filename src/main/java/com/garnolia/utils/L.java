package com.garnolia.utils;

import android.util.Log;

/**
 * 日志工具，isDebug 为 false 时不输出
 */
public class L {
	private static final String TAG = "joke";
	public static boolean isDebug = true;

	public static void d(String msg) {
		if (isDebug)
			Log.d(TAG, msg);
	}

	public static void i(String msg) {
		if (isDebug)
			Log.i(TAG, msg);
	}

	public static void e(String msg) {
		if (isDebug)
			Log.e(TAG, msg);
	}
}
