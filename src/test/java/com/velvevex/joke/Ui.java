package com.velvevex.joke;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.garnolia.fragment.WebViewFragment;
import com.garnolia.utils.AppHelper;

import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/** Test helpers: the main looper, worker threads, taps and what the site's stand-in kept. */
public final class Ui {
	private Ui() {
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs main-thread work and waits for worker threads until done is true. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A tap that AppHelper.isFastClick never refuses (the clock restarts each test; its last click stays). */
	public static void tap(View view) {
		idleFor(1000);
		while (AppHelper.isFastClick()) {
			idleFor(500);
		}
		view.performClick();
		idle();
	}

	public static WebViewFragment fragment(FragmentActivity activity, int containerId) {
		return (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(containerId);
	}

	public static ShadowWebView web(WebViewFragment fragment) {
		return shadowOf(fragment.mWebView);
	}

	/** The newest file with this prefix that the site's stand-in kept, or null. */
	public static Properties kept(String prefix) throws IOException {
		File newest = null;
		File[] files = new File("target/site/kept").listFiles();
		for (File f : files == null ? new File[0] : files) {
			if (f.getName().startsWith(prefix) && f.getName().endsWith(".properties")
					&& (newest == null || number(f) > number(newest))) {
				newest = f;
			}
		}
		if (newest == null) {
			return null;
		}
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(newest)) {
			p.load(in);
		}
		p.setProperty("kept.file", newest.getName());
		return p;
	}

	private static int number(File f) {
		return Integer.parseInt(f.getName().replaceAll("\\D", ""));
	}
}
