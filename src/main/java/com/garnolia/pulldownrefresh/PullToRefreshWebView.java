package com.garnolia.pulldownrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.garnolia.webkit.MyWebView;

public class PullToRefreshWebView extends PullToRefreshBase<MyWebView> {
	public PullToRefreshWebView(Context context) {
		super(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected MyWebView createRefreshableView(Context context, AttributeSet attrs) {
		return new MyWebView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return mRefreshableView.getScrollY() == 0;
	}
}
