/*
 * Follows start-up under Robolectric. The single launcher activity found in the manifest runs as
 * the splash, hands off to MainActivity after a delay, and the main screen's loaded page, tabs and
 * menu are checked and printed. A second test checks what MainActivity's start leaves behind: the
 * login flag read from preferences, the installed cookie handler, a stored push token and a
 * shortcut broadcast. A third drives the SlidingMenu by toggles and by raw touch events sent
 * through drag.
 */
package com.velvevex.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garnolia.fragment.WebViewFragment;
import com.garnolia.slidingmenu.SlidingMenu;
import com.garnolia.utils.AppHelper;
import com.garnolia.utils.WebkitCookieManagerProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.CookieHandler;
import java.util.List;

/** The start: the launcher's activity, the splash, and the main screen it leads to (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherGoesThroughSplashToMainScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
		// Exactly one launcher activity must exist, and its class is resolved by name, so the test
		// follows whatever the manifest declares.
		assertEquals(1, found.size());
		Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);

		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		// The splash is still open after 1000 ms and finished after 2500 ms in total, so the
		// hand-off delay lies between those two times.
		Ui.idleFor(1000);
		assertFalse(splash.isFinishing());
		Ui.idleFor(1500);
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Ui.idle();
		WebViewFragment content = Ui.fragment(main, R.id.content);
		String url = Ui.web(content).getLastLoadedUrl();
		assertEquals("http://m.jokesite.example/news", url);
		ListView menu = (ListView) main.findViewById(R.id.menu_list);
		// The left menu is expected to hold exactly five entries.
		assertEquals(5, menu.getAdapter().getCount());

		// Builds a text picture of the screen, marking checked tabs with "*". It is only printed
		// and is not asserted.
		StringBuilder screen = new StringBuilder("Main screen\n  loaded URL: " + url + "\n  top tabs:");
		for (int id : new int[] { R.id.tab_top_jingxuan, R.id.tab_top_zuixin, R.id.tab_top_suiji }) {
			RadioButton tab = (RadioButton) main.findViewById(id);
			screen.append(' ').append(tab.getText()).append(tab.isChecked() ? "*" : "");
		}
		screen.append("\n  bottom tabs:");
		for (int id : new int[] { R.id.tab_home, R.id.tab_fabu, R.id.tab_yaoqing, R.id.tab_wd }) {
			RadioButton tab = (RadioButton) main.findViewById(id);
			screen.append(' ').append(tab.getText()).append(tab.isChecked() ? "*" : "");
		}
		screen.append("\n  left menu:");
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			screen.append(' ').append(((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.menu_item_text)).getText());
		}
		System.out.println(screen);
	}

	@Test
	public void startupRegistersShortcutPushCookiesAndLoginState() {
		Context context = RuntimeEnvironment.getApplication();
		// The preference says logged in while the static flag says no, so the assertTrue below
		// proves that start-up copied the stored state.
		context.getSharedPreferences("joke", 0).edit().putBoolean("isLogin", true).commit();
		AppHelper.isLogin = false;
		Robolectric.buildActivity(MainActivity.class).setup();
		Ui.idle();

		assertTrue(AppHelper.isLogin);
		assertTrue(CookieHandler.getDefault() instanceof WebkitCookieManagerProxy);
		assertNotNull(context.getSharedPreferences("xg_push", 0).getString("token", null));
		Intent shortcut = null;
		// Keeps the last INSTALL_SHORTCUT broadcast. If none was sent, shortcut stays null and the
		// getStringExtra call throws NullPointerException.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
				shortcut = i;
			}
		}
		assertEquals(context.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// The shortcut opens SplashActivity, so starting from it also goes through the splash.
		assertEquals(SplashActivity.class.getName(), target.getComponent().getClassName());
	}

	@Test
	public void slidingMenuTogglesDragsOpenAndShowsItsOffsetAndFade() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		Ui.idle();
		SlidingMenu sm = main.getSlidingMenu();
		View behind = sm.getChildAt(0);
		View above = sm.getChildAt(1);
		int offset = main.getResources().getDimensionPixelSize(R.dimen.slidingmenu_offset);
		// The menu behind is narrower than the whole SlidingMenu by the slidingmenu_offset
		// dimension.
		assertEquals(sm.getWidth() - offset, behind.getWidth());
		assertFalse(sm.isMenuShowing());
		// While closed, the menu's foreground fade is partly opaque. It drops to alpha 0 once the
		// menu is fully open.
		assertTrue(((ColorDrawable) ((FrameLayout) behind).getForeground()).getAlpha() > 0);

		main.toggle();
		Ui.idleFor(1000);
		assertTrue(sm.isMenuShowing());
		// When open, the content's left edge sits exactly at the menu's width, so the content has
		// slid right by that much.
		assertEquals(behind.getWidth(), above.getLeft());
		assertEquals(0, ((ColorDrawable) ((FrameLayout) behind).getForeground()).getAlpha());
		main.toggle();
		Ui.idleFor(1000);
		assertFalse(sm.isMenuShowing());
		assertEquals(0, above.getLeft());

		// A drag from the content's left edge opens the menu; one from the middle does not.
		drag(sm, sm.getWidth() / 2, sm.getWidth() - 10);
		assertFalse(sm.isMenuShowing());
		drag(sm, 10, sm.getWidth() - 20);
		assertTrue(sm.isMenuShowing());
	}

	private static void drag(View v, int fromX, int toX) {
		// All events share one timestamp at y = 200. The first move goes 30 px past fromX and the
		// second goes to toX, so the SlidingMenu sees a drag before the release.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, fromX + 30, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 200, 0));
		Ui.idleFor(1000);
	}
}
