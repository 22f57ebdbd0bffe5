/*
 * Shows the splash layout, then after DELAY milliseconds starts MainActivity and finishes itself,
 * so Back does not return here.
 */
package com.velvevex.joke;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.velvevex.joke.base.BaseActivity;

/**
 * 启动页：显示片刻后进入主页面
 */
public class SplashActivity extends BaseActivity {
	private static final long DELAY = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qx_activity_splash_layout);
		// new Handler() binds to the calling thread's looper, which is the main thread here.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				finish();
			}
		}, DELAY);
	}
}
