/*
 * Activity base that turns off the window's title bar.
 */
package com.velvevex.joke.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 页面自带标题栏，去掉系统标题栏
 */
public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The feature is requested before super.onCreate, so it comes before any setContentView in
		// a subclass, as requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
