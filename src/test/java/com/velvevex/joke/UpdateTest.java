/*
 * Tests the update check MainActivity runs at creation against the versioninfo.xml the site server
 * serves. startAndWaitForDialog builds the activity into the shared main field, polls until a
 * CustomDialog shows, and matches its title, log and buttons against that file. The first two
 * tests then press 立即更新 or 以后再说. The third raises the installed versionCode so no dialog appears.
 */
package com.velvevex.joke;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnolia.utils.UpdateManager;
import com.garnolia.widget.CustomDialog;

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

/** Issue 9: the update check MainActivity runs at its start, against the site's stand-in (versionCode 2). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private MainActivity main;

	private CustomDialog startAndWaitForDialog() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The dialog appears only after the check's request returns, so it is polled for.
		Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		CustomDialog d = (CustomDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		String xml = new String(Files.readAllBytes(Paths.get("stubs/site/versioninfo.xml")), UTF_8);
		assertTrue(text(d, R.id.dialog_title).contains("2.0"));
		// (?s) lets . cross newlines, so a multi-line updateLog is taken whole;
		// <updateLog>a\nb</updateLog> gives a\nb, which the dialog must show unchanged.
		assertEquals(xml.replaceAll("(?s).*<updateLog>(.*)</updateLog>.*", "$1"), text(d, R.id.dialog_content));
		assertEquals("立即更新", text(d, R.id.dialog_left_bt));
		assertEquals("以后再说", text(d, R.id.dialog_right_bt));
		return d;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void newerVersionDownloadsUnderProgressAndStartsInstall() throws Exception {
		CustomDialog d = startAndWaitForDialog();
		d.findViewById(R.id.dialog_left_bt).performClick();
		assertFalse(d.isShowing());
		Dialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(progress.isShowing());
		// Closing the progress dialog marks the end of the download.
		Ui.waitFor(() -> !progress.isShowing());
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.update_progress)).getProgress());
		assertEquals("100%", text(progress, R.id.update_progress_text));
		// The finished download is handed to the installer as an ACTION_VIEW intent on the saved
		// file.
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("joke-2.0.apk", apk.getName());
		// Byte equality with stubs/site/files/joke-2.0.apk proves the whole file was written.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/site/files/joke-2.0.apk")), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void newerVersionLaterClosesTheDialog() throws Exception {
		CustomDialog d = startAndWaitForDialog();
		Ui.tap(d.findViewById(R.id.dialog_right_bt));
		assertFalse(d.isShowing());
		// No progress dialog was ever created, so no download began.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** Installed versionCode 2 = the site's: no dialog at start; asked with a message, the toast 已是最新版本. */
	@Test
	public void sameVersionShowsNoDialogAndToastsOnlyWhenAsked() {
		Application app = RuntimeEnvironment.getApplication();
		// Edits Robolectric's package info so the app reads versionCode 2.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UpdateManager.getUpdateManager().checkAppUpdate(main, true);
		Ui.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		long end = System.currentTimeMillis() + 300;
		// Waits 300 ms more so a late dialog or second toast would be seen.
		Ui.waitFor(() -> System.currentTimeMillis() > end);
		assertNull(ShadowDialog.getLatestDialog());
		// One toast means the start-up check stayed silent and only the explicit check answered.
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
