/*
 * Turns each WebView download into an ACTION_VIEW intent for its URL, so another app handles it.
 * The user agent, content disposition, MIME type and length are not passed on.
 */
package com.garnolia.webkit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页中的下载交给系统处理
 */
public class CustomDownloadListener implements DownloadListener {
	private final Activity activity;

	public CustomDownloadListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
