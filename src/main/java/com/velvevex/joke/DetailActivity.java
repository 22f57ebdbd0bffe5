/*
 * Shows one web page inside a WebViewFragment chosen from the launching intent. onCreate reads the
 * url and windowType extras. Only when a url is present does initWebViewFragment pick the fragment
 * layout for that window type, pass it the url and type as arguments, copy any share extras onto
 * it and put it in the detail_content container. Back presses blank the web view before the
 * activity finishes.
 */
package com.velvevex.joke;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.velvevex.joke.base.BaseFragmentActivity;
import com.velvevex.joke.bean.Constant;
import com.garnolia.fragment.WebViewFragment;

public class DetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private WebViewFragment webViewFragement;
	private FragmentManager fm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qx_activity_detail);
		// init
		fm = getSupportFragmentManager();
		// set url
		int windowType = getIntent().getIntExtra("windowType", Constant.WINDOW_ONE_LEVEL);
		String url = getIntent().getStringExtra("url");
		// Without a url, no fragment is created, webViewFragement stays null and onKeyDown skips
		// the blanking step.
		if (url != null) {
			initWebViewFragment(url, windowType);
		}

	}

	private void initWebViewFragment(String url, int windowType) {
		if (windowType == Constant.WINDOW_ONE_LEVEL) {
			webViewFragement = new WebViewFragment(R.layout.qx_fragment_web1_layout);
		} else if (windowType == Constant.WINDOW_TWO_LEVEL) {
			webViewFragement = new WebViewFragment( R.layout.qx_fragment_web2_layout);
		}
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putInt("type", windowType);
		webViewFragement.setArguments(args);

		// set 分享信息
		Intent intent = getIntent();
		// The share fields are copied only when shareTitle is present. shareUrl, sharePic and
		// shareContent are then read as given and may be null.
		if (intent.hasExtra("shareTitle")) {
			webViewFragement.mShare_url = intent.getStringExtra("shareUrl");
			webViewFragement.mShare_title = intent.getStringExtra("shareTitle");
			webViewFragement.mShare_pic = intent.getStringExtra("sharePic");
			webViewFragement.mShare_content = intent
					.getStringExtra("shareContent");
		}

		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.detail_content, webViewFragement);
		fragmentTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_btn:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 返回时清空网页内容再关闭
			if (webViewFragement != null) {
				// Loading an empty HTML string replaces the current page's content before finish
				// runs.
				webViewFragement.mWebView.loadData("", "text/html; charset=UTF-8",
						null);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
