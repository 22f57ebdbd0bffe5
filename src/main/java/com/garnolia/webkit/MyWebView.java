/*
 * A WebView that configures itself in both constructors: JavaScript and DOM storage are turned on,
 * and the user agent comes from AppHelper.getUA.
 */
package com.garnolia.webkit;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garnolia.utils.AppHelper;

/**
 * 应用的WebView：开启JS（"joke"接口需要），带应用标识的UA
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
		init(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// This replaces the whole user agent string rather than appending to it.
		settings.setUserAgentString(AppHelper.getUA(context));
	}
}
