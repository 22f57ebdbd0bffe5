/*
 * Exercises MainActivity's main screen on a visible activity built fresh before each test. start()
 * keeps the content fragment's MyWebView and its WebViewClient, so tests can call page callbacks
 * such as onPageFinished and onReceivedError directly instead of loading real pages. The checks
 * read the last URL the web view was asked to load, the number of dialogs of a type still showing,
 * views looked up by id, and toasts. pull() sends a vertical drag to the pull-to-refresh container
 * and is used by both the refresh test and the error test.
 */
package com.velvevex.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnolia.fragment.WebViewFragment;
import com.garnolia.slidingmenu.SlidingMenu;
import com.garnolia.utils.URLBlock;
import com.garnolia.webkit.MyWebView;
import com.garnolia.widget.PublishDialog;
import com.garnolia.widget.ShareDialog;
import com.velvevex.joke.bean.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The main screen's jobs (issue 4), tried through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private MainActivity main;
	private MyWebView wv;
	private WebViewClient client;

	@Before
	public void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		Ui.idle();
		wv = Ui.fragment(main, R.id.content).mWebView;
		client = shadowOf(wv).getWebViewClient();
	}

	private View v(int id) {
		return main.findViewById(id);
	}

	private String url() {
		return shadowOf(wv).getLastLoadedUrl();
	}

	/**
	 * Counts dialogs of the given type that are still showing. Dialogs that were shown and then
	 * dismissed do not count.
	 */
	private static int shown(Class<?> type) {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			n += type.isInstance(d) && d.isShowing() ? 1 : 0;
		}
		return n;
	}

	@Test
	public void menuItemHighlightsClosesMenuAndLoadsCategory() {
		SlidingMenu sm = main.getSlidingMenu();
		main.toggle();
		Ui.idleFor(1000);
		ListView list = (ListView) v(R.id.menu_list);
		// Clicks row 3 of the menu, which should load the second entry of Constant.URLS row 3 and
		// close the menu.
		list.performItemClick(list.getChildAt(3), 3, 3);
		Ui.idleFor(1000);
		assertFalse(sm.isMenuShowing());
		assertEquals(Constant.URLS[3][1], url());
		int p = main.getResources().getColor(R.color.bg_menu_p);
		// Only the clicked row gets the pressed background colour; row 0 keeps a different one.
		assertEquals(p, ((ColorDrawable) list.getChildAt(3).getBackground()).getColor());
		assertTrue(p != ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
	}

	@Test
	public void searchOpensDetailWindowOnSearchUrl() {
		((EditText) v(R.id.menu_search_et)).setText("a b");
		Ui.tap(v(R.id.menu_search_bt));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("windowType", 0));
		String u = next.getStringExtra("url");
		// The text "a b" must arrive form-encoded as "a+b" at the end of a search URL, opened in a
		// DetailActivity with windowType 2.
		assertTrue(u, u.matches("http://m\\.jokesite\\.example/Search[/?&=\\w]*[/?=]a\\+b"));
	}

	@Test
	public void topAndBottomTabsLoadTheirPages() {
		int[] top = { R.id.tab_top_jingxuan, R.id.tab_top_zuixin, R.id.tab_top_suiji };
		for (int i = 0; i < 3; i++) {
			Ui.tap(v(top[i]));
			// Each top tab loads the entry of Constant.URLS row 0 at the tab's own index.
			assertEquals(Constant.URLS[0][i], url());
		}
		client.onPageFinished(wv, url());
		TextView title = (TextView) v(R.id.actionbar_title);
		View tops = v(R.id.actionbar_radio_group);
		String[] pages = { "http://m.jokes.example/My/invite", "http://m.jokes.example/my" };
		int[] tabs = { R.id.tab_yaoqing, R.id.tab_wd };
		for (int i = 0; i < 2; i++) {
			Ui.tap(v(tabs[i]));
			assertEquals(pages[i], url());
			client.onPageFinished(wv, url());
			assertEquals(View.VISIBLE, title.getVisibility());
			assertEquals(View.GONE, tops.getVisibility());
			// After the page finishes on the invite and mine tabs, the action bar shows the web
			// view's title and hides the top tabs.
			assertEquals(wv.getTitle(), title.getText().toString());
		}
		Ui.tap(v(R.id.tab_home));
		// The home tab loads Constant.URLS[0][1] and brings the top tabs back in place of the
		// title.
		assertEquals(Constant.URLS[0][1], url());
		assertEquals(View.VISIBLE, tops.getVisibility());
		assertEquals(View.GONE, title.getVisibility());
		Ui.tap(v(R.id.tab_fabu));
		// The publish tab opens a PublishDialog instead of loading a page.
		assertEquals(1, shown(PublishDialog.class));
	}

	@Test
	public void actionBarButtonsActOnceForFastTapsAndDoubleTapGoesToTop() {
		SlidingMenu sm = main.getSlidingMenu();
		View left = v(R.id.actionbar_left_btn), right = v(R.id.actionbar_right_btn);
		Ui.tap(left);
		assertTrue(sm.isMenuShowing());
		Ui.tap(left);
		assertFalse(sm.isMenuShowing());

		Ui.tap(right);
		assertEquals(1, shown(ShareDialog.class));
		Ui.idleFor(300);
		right.performClick();
		Ui.idle();
		// A click 300 ms after the first opens no second dialog, which is why the count is still
		// 1.
		assertEquals(1, shown(ShareDialog.class));
		Ui.tap(right);
		// The following tap is accepted, and since the first dialog is still open, two are now
		// showing.
		assertEquals(2, shown(ShareDialog.class));

		wv.scrollTo(0, 500);
		v(R.id.top_actionbar).performClick();
		// A single click on the action bar leaves the scroll position where it was.
		assertEquals(500, wv.getScrollY());
		Ui.idleFor(300);
		v(R.id.top_actionbar).performClick();
		// A second click 300 ms later counts as a double tap and scrolls the page back to the top.
		assertEquals(0, wv.getScrollY());
	}

	@Test
	public void webViewSettingsProgressPageEventsAndDownloads() {
		assertTrue(wv.getSettings().getJavaScriptEnabled());
		assertTrue(wv.getSettings().getUserAgentString().contains(Constant.APPNAME));
		ProgressBar bar = (ProgressBar) v(R.id.progressbar_horizontal);
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 40);
		// The web chrome client's progress value is copied straight onto the horizontal bar.
		assertEquals(40, bar.getProgress());
		client.onPageFinished(wv, url());
		assertEquals(View.GONE, bar.getVisibility());
		// When the page finishes, the bar is hidden and the title still shows the loading string.
		// The last-update label is filled in four two-digit fields.
		assertEquals(main.getString(R.string.loading), ((TextView) v(R.id.actionbar_title)).getText().toString());
		assertTrue(((TextView) v(R.id.pull_to_refresh_last_update_time_text)).getText().toString()
				.matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		client.onPageStarted(wv, url(), null);
		assertEquals(View.VISIBLE, bar.getVisibility());

		String apk = "http://m.jokesite.example/files/joke-2.0.apk";
		// A download is handed to the system as an ACTION_VIEW intent carrying the same URL.
		shadowOf(wv).getDownloadListener().onDownloadStart(apk, "ua", "", "application/octet-stream", 175);
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(apk, view.getDataString());
	}

	@Test
	public void loadErrorShowsErrorPageAndRefreshRetriesFailingUrl() throws Exception {
		String bad = "http://m.jokesite.example/bad";
		// The error replaces the page with ERROR_URL and remembers the failed URL, so a later
		// refresh retries it instead of reloading the error page.
		client.onReceivedError(wv, -2, "net", bad);
		assertEquals(Constant.ERROR_URL, url());
		// Dropping the first 22 characters leaves a path in the app's assets, and opening it
		// proves the error page exists there.
		main.getAssets().open(Constant.ERROR_URL.substring(22)).close();
		pull(300);
		assertEquals(bad, url());
	}

	@Test
	public void whitelistFromSiteRefusesOtherHosts() {
		// Waits until URLBlock.white_type reaches 1. After that, true from
		// shouldOverrideUrlLoading means the outside host is blocked, and false lets the site's
		// own host load.
		Ui.waitFor(() -> URLBlock.white_type == 1);
		assertTrue(client.shouldOverrideUrlLoading(wv, "http://evil.example/x"));
		assertFalse(client.shouldOverrideUrlLoading(wv, "http://m.jokes.example/a"));
	}

	@Test
	public void pullDownPastHeaderReloadsPage() {
		TextView hint = (TextView) v(R.id.pull_to_refresh_header_hint_textview);
		// A drag to y = 100 does not pass the header, so nothing reloads. A drag to y = 300
		// reloads exactly once and shows the loading hint until the page finishes.
		pull(100);
		assertEquals(0, shadowOf(wv).getReloadInvocations());
		assertEquals("下拉刷新", hint.getText().toString());
		pull(300);
		assertEquals(1, shadowOf(wv).getReloadInvocations());
		assertEquals("正在加载...", hint.getText().toString());
		client.onPageFinished(wv, url());
		assertEquals("下拉刷新", hint.getText().toString());
	}

	private void pull(int toY) {
		View p = v(R.id.pulltorefresh_webview_foods);
		long t = SystemClock.uptimeMillis();
		// The gesture goes down at y = 10, moves to 40, moves to toY and is released there, always
		// at x = 100 with one timestamp.
		int[][] steps = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 40 },
				{ MotionEvent.ACTION_MOVE, toY }, { MotionEvent.ACTION_UP, toY } };
		for (int[] s : steps) {
			p.dispatchTouchEvent(MotionEvent.obtain(t, t, s[0], 100, s[1], 0));
		}
		Ui.idle();
	}

	@Test
	public void clearCacheEmptiesCacheFoldersUnderProgressDialog() throws Exception {
		// One file goes under filesDir plus APP_CACAHE_DIRNAME and one under cacheDir. The menu
		// click deletes both before it returns, while the progress dialog stays up until about 2 s
		// have passed.
		File a = new File(main.getFilesDir() + Constant.APP_CACAHE_DIRNAME, "a");
		a.getParentFile().mkdirs();
		assertTrue(a.createNewFile());
		File b = new File(main.getCacheDir(), "b");
		assertTrue(b.createNewFile());
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		shadowOf(main).clickMenuItem(menu.findMenuItem("清除缓存").getItemId());
		assertFalse(a.exists() || b.exists());
		assertEquals(1, shown(ProgressDialog.class));
		Ui.idleFor(2000);
		assertEquals(0, shown(ProgressDialog.class));
	}

	@Test
	public void backTwiceWithinTwoSecondsFinishes() {
		// The same key event is sent each time. The first press only shows the toast.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		Ui.idleFor(2100);
		main.dispatchKeyEvent(back);
		assertFalse(main.isFinishing());
		// After 2100 ms the earlier press has expired, so this press acts as a first press again
		// and shows a second toast.
		assertEquals(2, ShadowToast.shownToastCount());
		Ui.idleFor(1000);
		main.dispatchKeyEvent(back);
		// This press comes 1000 ms after the previous one, inside the window, so the activity
		// finishes.
		assertTrue(main.isFinishing());
	}
}
