/*
 * Relays page start, page finish and load errors from a WebView to optional listeners. When the
 * URLBlock whitelist is switched on, it also stops navigation to URLs outside that whitelist. On a
 * load error it notifies the error listener first and then replaces the page with the app's error
 * page.
 */
package com.garnolia.webkit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvevex.joke.bean.Constant;
import com.garnolia.utils.URLBlock;

/**
 * 页面加载状态、加载错误与白名单拦截
 */
public class CustomWebViewClient extends WebViewClient {
	private final URLBlock urlBlock;
	private LodingProgressStateListener lodingProgressStateListener;
	private NetworkErrorListener networkErrorListener;

	public interface LodingProgressStateListener {
		void onPageStarted(WebView view, String url, Bitmap favicon);

		void onPageFinished(WebView view, String url);

		void goLogin(String reurl);
	}

	public interface NetworkErrorListener {
		void getError(WebView view, int errorCode, String description, String failingUrl);
	}

	public CustomWebViewClient(Activity activity) {
		urlBlock = URLBlock.getInstance(activity);
	}

	public void setLodingProgressStateListener(LodingProgressStateListener listener) {
		lodingProgressStateListener = listener;
	}

	public void setNetworkErrorListener(NetworkErrorListener listener) {
		networkErrorListener = listener;
	}

	/** 白名单开启时，不加载名单外的链接 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true stops the WebView from loading the URL. When white_type is anything other
		// than 1, every URL returns false and loads normally.
		return URLBlock.white_type == 1 && !urlBlock.permission(url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (lodingProgressStateListener != null) {
			lodingProgressStateListener.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (lodingProgressStateListener != null) {
			lodingProgressStateListener.onPageFinished(view, url);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The listener sees the failing URL before loadUrl starts the error page. The error page
		// loads even when no listener is set.
		if (networkErrorListener != null) {
			networkErrorListener.getError(view, errorCode, description, failingUrl);
		}
		view.loadUrl(Constant.ERROR_URL);
	}
}
