/*
 * Robolectric tests that drive DetailActivity and MainActivity through their WebViewFragment. They
 * call the "joke" JavaScript interface directly, tap action-bar and dialog views, and check the
 * URL last loaded into the shadow WebView. They also check started intents, dialogs, toasts, the
 * clipboard and the "joke" SharedPreferences. The download tests compare saved files byte for byte
 * with the pictures under stubs/site/files. Ui supplies looper idling, tapping, and fragment and
 * WebView lookup.
 */
package com.garnolia.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garnolia.utils.AppHelper;
import com.garnolia.widget.ShareDialog;
import com.velvevex.joke.DetailActivity;
import com.velvevex.joke.LoginActivity;
import com.velvevex.joke.MainActivity;
import com.velvevex.joke.R;
import com.velvevex.joke.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** Detail windows (types 1 and 2), the page's "joke" bridge and the pictures' download. */
@RunWith(RobolectricTestRunner.class)
public class DetailBridgeTest {
	/**
	 * Two picture URLs joined by "|", the form the mulPicDown tests pass.
	 */
	static final String PICS = "http://m.jokesite.example/files/pic1.png|http://m.jokesite.example/files/pic2.png";

	/**
	 * Builds a detail window through create, start and resume with the url and windowType extras,
	 * then lets queued main-looper work run.
	 */
	static DetailActivity detail(int type) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
				.putExtra("url", "http://m.jokes.example/d").putExtra("windowType", type);
		DetailActivity a = Robolectric.buildActivity(DetailActivity.class, i).setup().get();
		Ui.idle();
		return a;
	}

	static WebViewFragment frag(Activity a) {
		// MainActivity hosts the fragment in R.id.content, and DetailActivity hosts it in
		// R.id.detail_content.
		return Ui.fragment((android.support.v4.app.FragmentActivity) a, a instanceof MainActivity ? R.id.content : R.id.detail_content);
	}

	static WebViewFragment.JSObject js(Activity a) {
		// Returns the object the fragment registered as "joke", so tests can call bridge methods
		// without running page script.
		return (WebViewFragment.JSObject) Ui.web(frag(a)).getJavascriptInterface("joke");
	}

	static String url(Activity a) {
		// The last loadUrl target. javascript: URLs that the fragment injects show up here too.
		return Ui.web(frag(a)).getLastLoadedUrl();
	}

	static int icon(Activity a) {
		// The resource id the right action-bar button's drawable was created from, which tells the
		// on and off icons apart.
		return shadowOf(((ImageButton) a.findViewById(R.id.actionbar_right_btn)).getDrawable()).getCreatedFromResId();
	}

	static byte[] pic(int n) throws Exception {
		return Files.readAllBytes(Paths.get("stubs/site/files/pic" + n + ".png"));
	}

	static SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("joke", 0);
	}

	@Test
	public void type1TogglesCommentsSendsCommentAndCountsShare() {
		// Clearing the preferences makes the comment popup start in its on state.
		prefs().edit().clear().commit();
		DetailActivity a = detail(1);
		assertEquals(R.drawable.action_bar_tan_on, icon(a));
		Ui.web(frag(a)).getWebViewClient().onPageFinished(frag(a).mWebView, "http://m.jokes.example/d");
		assertEquals("javascript:StartShowComment()", url(a));
		Ui.tap(a.findViewById(R.id.actionbar_right_btn));
		assertEquals("javascript:StopShowComment()", url(a));
		assertEquals(R.drawable.action_bar_tan_off, icon(a));
		// A second window starts in the stored off state, which shows the toggle is persisted.
		DetailActivity b = detail(1);
		assertEquals(R.drawable.action_bar_tan_off, icon(b));
		Ui.web(frag(b)).getWebViewClient().onPageFinished(frag(b).mWebView, "http://m.jokes.example/d");
		assertEquals("javascript:StopShowComment()", url(b));
		Ui.tap(b.findViewById(R.id.actionbar_right_btn));
		assertEquals("javascript:StartShowComment()", url(b));
		// The second tap stored the on state under "tanchuang".
		assertTrue(prefs().getBoolean("tanchuang", false));

		// setComment supplies the two ids that SendComment and UpdateShareCount later receive.
		js(a).setComment("12", "3");
		EditText box = (EditText) a.findViewById(R.id.details_send_text);
		box.setText("it's");
		Ui.tap(a.findViewById(R.id.details_send_btn));
		// The apostrophe is escaped as \' so the text stays inside the single-quoted script
		// string. The input box is cleared after sending.
		assertEquals("javascript:SendComment(12,3,'it\\'s')", url(a));
		assertEquals("", box.getText().toString());
		Ui.tap(a.findViewById(R.id.details_send_share_img));
		GridView g = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview);
		// Clicking the first share item reports the share count with the same ids.
		g.performItemClick(null, 0, 0);
		Ui.idle();
		assertEquals("javascript:UpdateShareCount(12,3)", url(a));
	}

	@Test
	public void publishResultAndToTabLeaveTheDetailWindowOnItsPage() {
		DetailActivity a = detail(1);
		js(a).setUserStatu("y");
		Ui.idleFor(1000);
		js(a).openPublishWindow();
		Ui.idle();
		GridView kinds = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gridview);
		// Position 1 in the publish dialog yields the publish_fdz type.
		kinds.performItemClick(null, 1, 1);
		Intent publish = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(R.drawable.publish_fdz, publish.getIntExtra("type", 0));
		// After a RESULT_OK publish and a switch to tab 0, the detail window keeps its page and
		// stays open.
		shadowOf(a).receiveResult(publish, Activity.RESULT_OK, new Intent());
		js(a).toTab(0);
		Ui.idle();
		assertEquals("http://m.jokes.example/d", url(a));
		assertFalse(a.isFinishing());
	}

	@Test
	public void type2SharesAndBackBlanksPageAndCloses() {
		DetailActivity a = detail(2);
		Ui.tap(a.findViewById(R.id.actionbar_right_btn));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ShareDialog && d.isShowing());
		// Back while the share dialog is up loads empty data into the WebView and finishes the
		// window. A window built without extras must also finish on Back.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("", Ui.web(frag(a)).getLastLoadData().data);
		assertTrue(a.isFinishing());
		DetailActivity noUrl = Robolectric.buildActivity(DetailActivity.class).setup().get();
		noUrl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(noUrl.isFinishing());
	}

	@Test
	public void openNewWindOpensDetailWindowsWithShareData() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		Ui.idle();
		Ui.idleFor(1000);
		js(m).openNewWind("/joke/7");
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://m.jokes.example/joke/7", i.getStringExtra("url"));
		assertEquals(1, i.getIntExtra("windowType", 0));
		Ui.idleFor(1000);
		// An absolute URL passes through unchanged with the given window type.
		js(m).openNewWind("http://m.jokesite.example/a", 2);
		i = shadowOf(m).getNextStartedActivity();
		assertEquals("http://m.jokesite.example/a", i.getStringExtra("url"));
		assertEquals(2, i.getIntExtra("windowType", 0));
		Ui.idleFor(1000);
		// The six-argument form also carries the share title, content, picture and link, which the
		// new window's fragment exposes as fields.
		js(m).openNewWind("/s", "T", "C", "http://p/1.png", "http://s/1", 2);
		DetailActivity d = Robolectric.buildActivity(DetailActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
		Ui.idle();
		WebViewFragment f = frag(d);
		assertEquals("http://m.jokes.example/s", url(d));
		assertEquals("T|C|http://p/1.png|http://s/1", f.mShare_title + "|" + f.mShare_content + "|" + f.mShare_pic + "|" + f.mShare_url);
	}

	@Test
	public void pageSetsTitleRefreshesSwitchesTabAndCopies() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		Ui.idle();
		WebViewFragment.JSObject js = js(m);
		js.setTitle("标题");
		js.refresh();
		Ui.idle();
		assertEquals("标题", ((TextView) m.findViewById(R.id.actionbar_title)).getText().toString());
		// refresh triggers exactly one WebView reload.
		assertEquals(1, Ui.web(frag(m)).getReloadInvocations());
		// Tab 3 loads the "/my" page.
		js.toTab(3);
		Ui.idle();
		assertEquals("http://m.jokes.example/my", url(m));
		js.copy("好笑");
		Ui.idle();
		ClipboardManager cm = (ClipboardManager) m.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("好笑", cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userStatusIsStoredAndLoginWindowOpens() {
		DetailActivity a = detail(2);
		js(a).setUserStatu("y");
		assertTrue(AppHelper.isLogin && prefs().getBoolean("isLogin", false));
		js(a).setUserStatu("n");
		// Looking up with a default of true proves "n" wrote false rather than removing the key.
		assertFalse(AppHelper.isLogin || prefs().getBoolean("isLogin", true));
		js(a).openLoginWindow("http://m.jokes.example/r");
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://m.jokes.example/r", i.getStringExtra("reurl"));
	}

	@Test
	public void mulPicDownDownloadsEachPictureAndBadUrlFails() throws Exception {
		DetailActivity a = detail(2);
		// DOWNLOADPATH is a private static field, read by reflection to find the save directory.
		java.lang.reflect.Field path = WebViewFragment.class.getDeclaredField("DOWNLOADPATH");
		path.setAccessible(true);
		File dir = new File((String) path.get(null));
		// Old copies are deleted, so the byte comparisons below check fresh downloads.
		new File(dir, "pic1.png").delete();
		new File(dir, "pic2.png").delete();
		js(a).mulPicDown("c", PICS);
		Ui.idle();
		ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
		Ui.waitFor(() -> !d.isShowing());
		// The progress message ends on the second of the two pictures.
		assertEquals("正在下载第 2 张图片", shadowOf(d).getMessage().toString());
		for (int n = 1; n < 3; n++) {
			assertArrayEquals(pic(n), Files.readAllBytes(new File(dir, "pic" + n + ".png").toPath()));
		}
		// Without the share flag, no activity is started after downloading.
		assertNull(shadowOf(a).getNextStartedActivity());
		// After the reset, getLatestDialog can only return a dialog shown by the next call.
		// assertSame therefore proves the same ProgressDialog object is reused.
		ShadowDialog.reset();
		js(a).mulPicDown("c", "http://m.jokesite.example/files/none.png");
		Ui.idle();
		assertSame(d, ShadowDialog.getLatestDialog());
		Ui.waitFor(() -> !d.isShowing());
	}

	@Test
	public void sharedPicturesGoToWechatTimelineOrInstallDialog() throws Exception {
		DetailActivity a = detail(2);
		js(a).mulPicDown("c", PICS, true);
		Ui.idle();
		// With the share target app not installed, the share flag shows an alert offering to
		// install it.
		assertEquals("您未安装微信，是否到市场安装微信", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		// Registering a package with that name makes the app count as installed for the next call.
		shadowOf(a.getPackageManager()).installPackage(wx);
		js(a).mulPicDown("好笑", PICS, true);
		Ui.idle();
		Dialog d = ShadowDialog.getLatestDialog();
		Ui.waitFor(() -> !d.isShowing());
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("pictures not shared", i);
		assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"), i.getComponent());
		assertEquals(Intent.ACTION_SEND_MULTIPLE, i.getAction());
		// The first mulPicDown argument becomes the Kdescription extra, and EXTRA_STREAM lists the
		// saved files in URL order.
		assertEquals("好笑", i.getStringExtra("Kdescription"));
		List<Uri> files = i.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, files.size());
		for (int n = 0; n < 2; n++) {
			assertArrayEquals(pic(n + 1), Files.readAllBytes(new File(files.get(n).getPath()).toPath()));
		}
	}
}
