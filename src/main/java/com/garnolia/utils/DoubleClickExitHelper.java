package com.garnolia.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 再按一次退出：2秒内第二次按返回键时关闭页面
 */
public class DoubleClickExitHelper {
	private static final long EXIT_DELAY = 2000;
	private final Activity mActivity;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean isOnKeyBacking;
	private Toast mBackToast;

	private final Runnable onBackTimeRunnable = new Runnable() {
		@Override
		public void run() {
			isOnKeyBacking = false;
			if (mBackToast != null) {
				mBackToast.cancel();
			}
		}
	};

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (isOnKeyBacking) {
			mHandler.removeCallbacks(onBackTimeRunnable);
			if (mBackToast != null) {
				mBackToast.cancel();
			}
			mActivity.finish();
		} else {
			isOnKeyBacking = true;
			mBackToast = Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT);
			mBackToast.show();
			mHandler.postDelayed(onBackTimeRunnable, EXIT_DELAY);
		}
		return true;
	}
}
