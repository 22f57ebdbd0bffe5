/*
 * Hosts the app's main screen: a web-content fragment with a left sliding menu, plus setup of the
 * sharing and push SDKs, update check, launcher shortcut, cookies and the saved login flag.
 * onCreate sets both layouts, builds the menu, initializes the SDKs, then the rest, in that order.
 * Menu callbacks either pass an item position to the content fragment or open a search URL in
 * DetailActivity. Options, the action-bar button and the Back key are handled here too.
 */
package com.velvevex.joke;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.sharesdk.framework.ShareSDK;

import com.velvevex.joke.base.BaseSlidingFragmentActivity;
import com.velvevex.joke.bean.Constant;
import com.garnolia.fragment.LeftMenuFragment;
import com.garnolia.fragment.WebViewFragment;
import com.garnolia.slidingmenu.SlidingMenu;
import com.garnolia.utils.AppHelper;
import com.garnolia.utils.DoubleClickExitHelper;
import com.garnolia.utils.PreferencesUtils;
import com.garnolia.utils.SystemUtils;
import com.garnolia.utils.T;
import com.garnolia.utils.UpdateManager;
import com.garnolia.utils.WebkitCookieManagerProxy;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.net.URLEncoder;

/**
 * 名称：主页面
 */
public class MainActivity extends BaseSlidingFragmentActivity implements
		View.OnClickListener, LeftMenuFragment.LeftMenuPanelListener {

	/**
	 * Passed with each menu position to the content fragment's clickSlidingMenu.
	 */
	private static final int TIME = 400;
	private DoubleClickExitHelper mDoubleClickExitHelper;
	/**
	 * Holds this activity as a context; it is set in onCreate before initOther reads preferences
	 * through it.
	 */
	private Activity activity;

	private SlidingMenu mSlidingMenu;
	private WebViewFragment mainContent;
	protected LeftMenuFragment menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Both layouts must be set before initSlidingMenu, because its fragment transaction fills
		// the left_menu and content containers they provide.
		super.onCreate(savedInstanceState);

		// 设置左侧内容
		setBehindContentView(R.layout.qx_activity_main_left);
		// 设置主要内容
		setContentView(R.layout.qx_activity_main_content);

		activity = MainActivity.this;

		initSlidingMenu();

		initThirdSDK();

		initOther();

	}

	/**
	 * 初始化第三方SDK
	 */
	private void initThirdSDK() {
		ShareSDK.initSDK(this);

		// 注册信鸽
		System.out.println("---注册信鸽");
		// The callback only logs the result; the device token is not stored anywhere here.
		XGPushManager.registerPush(getApplicationContext(),
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						System.out.println("---注册成功，设备token为：" + data);
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						System.out.println("---注册失败，错误码：" + errCode + ",错误信息："
								+ msg);
					}
				});
	}

	private void initOther() {
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);

		// 检测客户端版本更新
		UpdateManager.getUpdateManager().checkAppUpdate(this, false);

		// 创建桌面快捷方式
		createShortCut();

		// webkit的cookie管理器
		CookieSyncManager.createInstance(this);
		// WebView cookies are accepted. The process-wide java.net CookieHandler is then set to a
		// proxy with an accept-all policy.
		CookieManager.getInstance().setAcceptCookie(true);
		WebkitCookieManagerProxy coreCookieManager = new WebkitCookieManagerProxy(
				null, CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(coreCookieManager);

		/**
		 * 初始化是否登录
		 */
		AppHelper.isLogin = PreferencesUtils.getBoolean(activity, "isLogin",
				false);
	}

	/**
	 * 初始化滑动菜单
	 */
	private void initSlidingMenu() {
		// Mode 0 is set before the menu reference is cached for the settings below.
		getSlidingMenu().setMode(0);
		mSlidingMenu = getSlidingMenu();
		// 设置左右菜单阴影的大小 设置阴影图片
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		// 设置阴影
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);

		// 设置滑动菜单显示的剩余宽度 设置滑动菜单由 全屏打开 变成留边打开
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

		// 设置渐入渐出效果的值 设置滑动菜单的出现和消失的渐变效果
		mSlidingMenu.setFadeDegree(0.35f);

		// 设置触摸屏幕的模式
		mSlidingMenu.setTouchModeAbove(0);

		// One transaction puts both the left menu and the main content in place, and it takes
		// effect at commit.
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		menu = new LeftMenuFragment();
		// This activity receives the menu's search and item-click callbacks.
		menu.setLeftMenuListener(this);
		t.replace(R.id.left_menu, menu);

		mainContent = new WebViewFragment();
		Bundle args = new Bundle();
		args.putString("url", "http://m.jokesite.example/news");
		// Arguments are attached before the fragment is added, so it can read its start URL and
		// WINDOW_MAIN type when it is created.
		args.putInt("type", Constant.WINDOW_MAIN);
		mainContent.setArguments(args);
		mainContent
				.setWebViewFragmentListener(new WebViewFragment.WebViewFragmentListener() {
					@Override
					public void onLeftMenuKeyDown() {
						toggle();
					}
				});

		t.replace(R.id.content, mainContent);
		t.commit();
	}

	/**
	 * TODO 名称：创建桌面快捷方式
	 */
	private void createShortCut() {
		// 设置点击快捷方式启动哪个Activity页面
		ComponentName component = new ComponentName(this, SplashActivity.class);
		Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(component);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		// 设置发广播给系统 创建快捷方式
		Intent shortCutIntent = new Intent();
		// The "duplicate" extra set to false asks the launcher not to add a second icon, since
		// this broadcast is sent on every onCreate.
		shortCutIntent.putExtra("duplicate", false);

		// 给广播设置快捷方式的开启页面
		shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		// 给广播设置快捷方式名称
		shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		// 给广播设置快捷方式图标
		Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(
				this, R.drawable.ic_launcher);
		shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				iconResource);
		shortCutIntent
				.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		// 发广播给系统，创建快捷方式
		sendBroadcast(shortCutIntent);
	}

	/**
	 * ActionBar中用户点击动作条的动作
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			break;
		// Ids 2 and 3 match the items added in onCreateOptionsMenu.
		case 2:
			AppHelper.clearWebViewCache(activity);
			final ProgressDialog pd = ProgressDialog.show(this, null,
					"请稍等，正在清理...");
			// The Thread is only posted as a Runnable, so run executes on the main thread. It
			// closes the dialog after a fixed 2000 ms, whether or not clearing is done.
			new Handler().postDelayed(new Thread() {
				public void run() {
					super.run();
					pd.dismiss();
				}
			}, 2000);
			break;
		case 3:
			// finish closes the screen, and System.exit(0) then ends the whole process.
			finish();
			System.exit(0);
			break;
		}
		// Returns true for every item, handled or not.
		return true;
	}

	/**
	 * 创建选项菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Arguments are group 0, item id, and display order, so "clear cache" is listed before
		// "exit".
		menu.add(0, 2, 1, "清除缓存").setIcon(android.R.drawable.ic_menu_delete);
		menu.add(0, 3, 2, "退出应用").setIcon(
				android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the action bar's left button is handled; other view ids are ignored.
		case R.id.actionbar_left_btn:
			toggle();
			break;
		}
	}

	@Override
	public void search(String keyWord) {
		try {
			// The keyword is UTF-8 encoded and passed as the query parameter "keyword"; for
			// example "a b" becomes "/Search?keyword=a+b".
			String url = "http://m.jokesite.example/Search?keyword="
					+ URLEncoder.encode(keyWord, "UTF-8");
			openNewWind(url);
			SystemUtils.hideInputMethod(this);
		} catch (UnsupportedEncodingException e) {
			T.showShort(this, "关键字有问题哦");
			e.printStackTrace();
		}
	}

	/**
	 * 侧滑菜单列表项的点击事件
	 * 
	 * @param position
	 *            列表项
	 */
	@Override
	public void onItemClick(int position) {
		// The menu is toggled shut, then the position goes to the content fragment together with
		// TIME.
		mSlidingMenu.toggle();
		mainContent.clickSlidingMenu(position, TIME);
	}

	/**
	 * 双击退出的监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For Back, the helper's return value alone decides whether the event is consumed;
			// other keys keep the default handling.
			return mDoubleClickExitHelper.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * TODO 名称：打开新窗口
	 * 
	 * @param url
	 *            :新窗口的url地址
	 */
	public void openNewWind(String url) {
		Intent intent = new Intent(activity, DetailActivity.class);
		intent.putExtra("url", url);
		// Secondary pages get WINDOW_TWO_LEVEL, while the main fragment uses WINDOW_MAIN.
		intent.putExtra("windowType", Constant.WINDOW_TWO_LEVEL);
		activity.startActivity(intent);

		// The menu is toggled 300 ms after DetailActivity is started, so a menu open during a
		// search closes behind the new screen.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				/**
				 * 延时300ms把侧滑菜单隐藏起来
				 */
				mSlidingMenu.toggle();
			}

		}, 300);
	}
}
