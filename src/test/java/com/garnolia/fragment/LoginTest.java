/*
 * Drives login end to end under Robolectric. A page's JavaScript bridge call opens LoginActivity
 * for a result, and a platform button is tapped. The user set on ShareSDK before the tap is sent
 * to the site, and the result goes back to MainActivity, whose web view then loads the return URL.
 * openFromPage must run before loginAndReturn on the same MainActivity, because the second
 * consumes and answers the request the first only peeked at. The remaining tests build
 * LoginActivity alone and check the toasts, the dialog and the static AppHelper.isLogin flag for
 * refused, failed, cancelled and repeated logins.
 */
package com.garnolia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.webkit.CookieManager;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.garnolia.utils.AppHelper;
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

import java.util.HashMap;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/** Login from the page's call through the sign-in stand-in and the site's stand-in, back to the page. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The QQ and WeChat tests compare the stored icon against this whole value, so its query
	 * string must come through unchanged.
	 */
	private static final String AVATAR = "http://thirdqq.qlogo.cn/g?b=oidb&k=abc&s=100";

	/**
	 * Builds a profile map from alternating key and value arguments: user("a", "1", "b", "2")
	 * gives {a=1, b=2}. An odd count makes kv[i + 1] run past the end and throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static HashMap<String, Object> user(String... kv) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return map;
	}

	/** The page asks for login with a return URL; the login window opens for a result. */
	private static LoginActivity openFromPage(MainActivity main, String reurl) {
		WebViewFragment page = Ui.fragment(main, R.id.content);
		((WebViewFragment.JSObject) Ui.web(page).getJavascriptInterface("joke")).openLoginWindow(reurl);
		// Peek rather than get, so the request stays queued for loginAndReturn to take and answer.
		Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// Building from the captured intent hands the return URL to LoginActivity just as the real
		// start would.
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private static void loginAndReturn(MainActivity main, LoginActivity login, int button) {
		Ui.tap(login.findViewById(button));
		// Login finishes only after the site's answer arrives off the main thread, so the test
		// waits for the activity to finish instead of asserting at once.
		Ui.waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(AppHelper.isLogin);
		Intent request;
		do {	// the started activities of all windows are one list: skip the market page
			// The loop stops at the first request with an explicit component, which is the one
			// openFromPage peeked.
			request = shadowOf(main).getNextStartedActivityForResult().intent;
		} while (request.getComponent() == null);
		// Answering RESULT_OK runs MainActivity's result handling, and idling then lets the page
		// load the return URL before the caller asserts.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent());
		Ui.idle();
	}

	@Test
	public void qqLoginSendsTheWholeAvatarUrlAndLoadsTheReturnUrl() throws Exception {
		// ANDROID_ID is set here so the terminalid sent with the login can be checked as "dev-42"
		// below.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-42");
		ShareSDK.setSignedInUser(QQ.NAME, "qq-open-1", user("nickname", "小 明", "figureurl_qq_2", AVATAR));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginActivity login = openFromPage(main, "http://m.jokes.example/my");
		loginAndReturn(main, login, R.id.login_qq_btn);

		// The fields come back from what was kept under "login": openid is the platform user id,
		// nickname and icon come from the profile map, and terminalid is the ANDROID_ID set above.
		Properties kept = Ui.kept("login");
		assertEquals("qq-open-1", kept.getProperty("openid"));
		assertEquals("小 明", kept.getProperty("nickname"));
		assertEquals(AVATAR, kept.getProperty("icon"));
		assertEquals("official", kept.getProperty("by"));
		assertEquals("dev-42", kept.getProperty("terminalid"));
		// A session cookie for the site shows that the login response's cookies reached the
		// WebView cookie store.
		assertTrue(CookieManager.getInstance().getCookie("http://example").contains("session="));
		assertEquals("http://m.jokes.example/my", Ui.web(Ui.fragment(main, R.id.content)).getLastLoadedUrl());
	}

	@Test
	public void wechatLoginOffersTheMarketUntilInstalledThenSendsTheWholeReturnUrl() throws Exception {
		// WeChat is not installed at first, so the first tap offers the market instead of logging
		// in.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String reurl = "http://m.jokes.example/my?tab=1&page=2";
		LoginActivity login = openFromPage(main, reurl);
		Ui.tap(login.findViewById(R.id.login_wechat_btn));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您未安装微信，是否到市场安装微信", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.idle();
		// The market intent is started by LoginActivity, so it is read from login's queue and not
		// from main's.
		assertEquals("market://details?id=com.tencent.mm", shadowOf(login).getNextStartedActivity().getDataString());

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Once the package is registered, the second tap takes the login path.
		shadowOf(login.getPackageManager()).installPackage(wechat);
		ShareSDK.setSignedInUser(Wechat.NAME, "wx-1", user("openid", "wx-open", "nickname", "阿强", "headimgurl", AVATAR, "unionid", "wx-union"));
		loginAndReturn(main, login, R.id.login_wechat_btn);
		Properties kept = Ui.kept("login");
		// For WeChat the kept openid is the profile's unionid, not its openid field.
		assertEquals("wx-union", kept.getProperty("openid"));
		// The return URL keeps both of its query parameters and is compared whole.
		assertEquals(reurl, kept.getProperty("reurl"));
		assertEquals(reurl, Ui.web(Ui.fragment(main, R.id.content)).getLastLoadedUrl());
	}

	@Test
	public void refusedLoginShowsTheSitesReasonAndStays() {
		// An empty platform user id makes the site refuse, and the site's reason text is expected
		// as the toast.
		ShareSDK.setSignedInUser(QQ.NAME, "", user("nickname", "n", "figureurl_qq_2", "i"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The flag is set to true first, so the assertFalse below proves that the refusal cleared
		// it.
		AppHelper.isLogin = true;
		Ui.tap(login.findViewById(R.id.login_qq_btn));
		Ui.waitFor(() -> "缺少openid".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(AppHelper.isLogin);
		assertFalse(login.isFinishing());
		// The progress dialog is dismissed even though the window stays open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void failedRequestClosesTheLoginDialogAndSaysSo() throws Exception {
		ShareSDK.setSignedInUser(QQ.NAME, "qq-2", user("nickname", "n", "figureurl_qq_2", "i"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The default factory is saved and restored in finally; otherwise every later test in the
		// same JVM would inherit the failing TLS setup.
		SSLSocketFactory normal = HttpsURLConnection.getDefaultSSLSocketFactory();
		SSLContext refusing = SSLContext.getInstance("TLS");
		// An SSLContext initialised with no trust managers rejects the server certificate, so the
		// HTTPS login request fails.
		refusing.init(null, new TrustManager[0], null);
		HttpsURLConnection.setDefaultSSLSocketFactory(refusing.getSocketFactory());
		try {
			Ui.tap(login.findViewById(R.id.login_qq_btn));
			// The dialog is shown as soon as the button is tapped, before the request has failed.
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(normal);
		}
		assertEquals("登录失败，请检查网络！", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void authorizationAnswersShowTheirTexts() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A null profile makes authorization fail, and the toast starts with the failure prefix
		// followed by details.
		ShareSDK.setSignedInUser(QQ.NAME, "qq-3", null);
		Ui.tap(login.findViewById(R.id.login_qq_btn));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("授权失败："));

		ShareSDK.setSignedInUser(QQ.NAME, "qq-3", user("nickname", "n", "figureurl_qq_2", "i"));
		// The next authorization answers with cancel even though a profile is set.
		ShareSDK.setNextAnswer(QQ.NAME, ShareSDK.ANSWER_CANCEL);
		Ui.tap(login.findViewById(R.id.login_qq_btn));
		assertEquals("取消授权", ShadowToast.getTextOfLatestToast());

		// Already authorized: the platform is valid before the tap.
		ShareSDK.getPlatform(QQ.NAME).showUser(null);
		Ui.tap(login.findViewById(R.id.login_qq_btn));
		assertEquals("已经登陆了", ShadowToast.getTextOfLatestToast());
		// Removing the account leaves the QQ platform unauthorized for the tests that follow.
		ShareSDK.getPlatform(QQ.NAME).removeAccount();
	}
}
