/*
 * Forwards WebView load progress (0 to 100) to one optional listener, which a caller sets after
 * construction.
 */
package com.garnolia.webkit;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 报告页面加载进度
 */
public class CustomWebChromeClient extends WebChromeClient {
	private final Activity activity;
	private PageLodingProgressListener pageLodingProgressListener;

	public interface PageLodingProgressListener {
		void onProgressChanged(WebView view, int progress);
	}

	public CustomWebChromeClient(Activity activity) {
		this.activity = activity;
	}

	public void setPageLodingProgressListener(PageLodingProgressListener listener) {
		pageLodingProgressListener = listener;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// With no listener set, progress only reaches the base class.
		if (pageLodingProgressListener != null) {
			pageLodingProgressListener.onProgressChanged(view, newProgress);
		}
	}
}
