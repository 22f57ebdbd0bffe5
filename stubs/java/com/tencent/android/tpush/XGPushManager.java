// Stand-in for the Tencent XG push service, written for this project (not the vendor's code).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
	// 设备 token 只生成一次，存在应用的 SharedPreferences 里；在主线程回调
	public static void registerPush(Context context, final XGIOperateCallback callback) {
		SharedPreferences sp = context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
		String t = sp.getString("token", null);
		if (t == null) {
			t = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("token", t).apply();
		}
		final String token = t;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(token, 0);
			}
		});
	}
}
