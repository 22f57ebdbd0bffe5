/*
 * Checks sharing under Robolectric. Share data is filled either through the action bar's share
 * button or through the detail page's JavaScript calls. A share target is then picked in the share
 * dialog's grid, and the test reads back the parameters each ShareSDK platform last received along
 * with the toasts. dialog(), grid() and choose() act on the most recently shown ShareDialog, so a
 * dialog must be open before choose is called. The detail activity and its bridge come from
 * DetailBridgeTest's helpers.
 */
package com.garnolia.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garnolia.utils.SDKShareUtil;
import com.garnolia.widget.ShareDialog;
import com.velvevex.joke.DetailActivity;
import com.velvevex.joke.MainActivity;
import com.velvevex.joke.R;
import com.velvevex.joke.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Sharing through the share dialog and the page's share calls, read back from the ShareSDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	static final String U = "http://m.jokes.example/s/1";

	/**
	 * Walks the shown dialogs from newest to oldest and returns the first ShareDialog. If there is
	 * none, the index drops below zero and get throws IndexOutOfBoundsException.
	 */
	static ShareDialog dialog() {
		List<Dialog> l = ShadowDialog.getShownDialogs();
		for (int i = l.size() - 1;; i--) {
			if (l.get(i) instanceof ShareDialog) {
				return (ShareDialog) l.get(i);
			}
		}
	}

	static GridView grid() {
		return (GridView) dialog().findViewById(R.id.share_gridview);
	}

	static void choose(int i) {
		// Clicks with a null view, using the index as both position and id. Idling afterwards lets
		// the share complete and its toasts appear.
		grid().performItemClick(null, i, i);
		Ui.idle();
	}

	static Platform.ShareParams last(String name) {
		return ShareSDK.getPlatform(name).getLastShareParams();
	}

	@Test
	public void homeDialogSharesPageDataToEachTarget() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		Ui.idle();
		DetailBridgeTest.js(m).setShareData("标题", U, "", "正文");
		// These are parallel arrays: names[i] is the platform and to[i] is the target text
		// expected in the "sharing to" toast.
		String[] names = { Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME }, to = { "微信", "朋友圈", "QQ好友", "QQ空间" };
		for (int i = 0; i < 4; i++) {
			// The button is tapped again on each round because choosing a target closes the
			// dialog.
			Ui.tap(m.findViewById(R.id.actionbar_right_btn));
			GridView g = grid();
			assertEquals(4, g.getAdapter().getCount());
			View item = g.getAdapter().getView(i, null, g);
			assertEquals(ShareDialog.data[i], ((TextView) item.findViewById(R.id.share_item_text)).getText().toString());
			assertEquals(ShareDialog.res[i], shadowOf(((ImageView) item.findViewById(R.id.share_item_icon)).getDrawable()).getCreatedFromResId());
			choose(i);
			assertFalse(dialog().isShowing());
			assertTrue(ShadowToast.showedToast("正在分享到" + to[i]));
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
			Platform.ShareParams p = last(names[i]);
			// Moments (index 1) gets title and text swapped: for i = 1 the title is "正文" and the
			// text is "标题".
			assertEquals(i == 1 ? "正文" : "标题", p.getTitle());
			assertEquals(i == 1 ? "标题" : "正文", p.getText());
			assertEquals(U, p.getTitleUrl());
			// Only the first two targets (i < 2) get a plain url. The QQ targets get null and
			// carry the link only as the title URL.
			assertEquals(i < 2 ? U : null, p.getUrl());
			// The empty picture argument falls back to DEFAULT_SHARE_PIC.
			assertEquals(SDKShareUtil.DEFAULT_SHARE_PIC, p.getImageUrl());
		}
		Ui.tap(m.findViewById(R.id.actionbar_right_btn));
		dialog().findViewById(R.id.negativeButton).performClick();
		assertFalse(dialog().isShowing());
	}

	@Test
	public void openShareWindowWithCountUpdatesCountAndWithArgumentsSharesThem() {
		DetailActivity a = DetailBridgeTest.detail(2);
		DetailBridgeTest.js(a).setShareData("T", U, "http://p/1.png", "C");
		DetailBridgeTest.js(a).setComment("8", "2");
		DetailBridgeTest.js(a).openShareWindow(true);
		Ui.idle();
		ShareSDK.setNextAnswer(Wechat.NAME, ShareSDK.ANSWER_CANCEL);
		choose(0);
		// After a cancelled share the page is not told anything, and its URL stays as it was.
		assertEquals("http://m.jokes.example/d", DetailBridgeTest.url(a));
		DetailBridgeTest.js(a).openShareWindow(true);
		Ui.idle();
		choose(0);
		assertEquals("T", last(Wechat.NAME).getTitle());
		// A successful share made with the count flag loads UpdateShareCount with the two values
		// given to setComment (8 and 2).
		assertEquals("javascript:UpdateShareCount(8,2)", DetailBridgeTest.url(a));
		DetailBridgeTest.frag(a).mWebView.loadUrl(U);
		// An empty content argument falls back to DEFAULT_SHARE_CONTENT. The argument form does
		// not update the page, so the URL stays U.
		DetailBridgeTest.js(a).openShareWindow("T2", "http://m.jokes.example/x", "http://p/2.png", "");
		Ui.idle();
		choose(2);
		Platform.ShareParams p = last(QQ.NAME);
		assertEquals("T2|http://m.jokes.example/x|http://p/2.png|" + SDKShareUtil.DEFAULT_SHARE_CONTENT,
				p.getTitle() + "|" + p.getTitleUrl() + "|" + p.getImageUrl() + "|" + p.getText());
		assertEquals(U, DetailBridgeTest.url(a));
	}

	@Test
	public void pageSharesToWechatAtOnceAndShowsEachAnswer() {
		DetailActivity a = DetailBridgeTest.detail(2);
		DetailBridgeTest.js(a).shareWechat("T", U, "http://p/1.png", "C");
		Ui.idle();
		// shareWechat shares at once without opening any dialog.
		assertNull(ShadowDialog.getLatestDialog());
		Platform.ShareParams p = last(Wechat.NAME);
		assertEquals("T|C|" + U + "|http://p/1.png", p.getTitle() + "|" + p.getText() + "|" + p.getUrl() + "|" + p.getImageUrl());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		ShareSDK.setNextAnswer(WechatMoments.NAME, ShareSDK.ANSWER_ERROR);
		DetailBridgeTest.js(a).shareWechatMoments("T2", U, "http://p/2.png", "C2");
		Ui.idle();
		// Moments swaps title and text here as well.
		assertEquals("C2|T2", last(WechatMoments.NAME).getTitle() + "|" + last(WechatMoments.NAME).getText());
		// The error answer's toast carries the platform's error code and message.
		assertEquals("分享错误:9-test error", ShadowToast.getTextOfLatestToast());
		ShareSDK.setNextAnswer(WechatMoments.NAME, ShareSDK.ANSWER_CANCEL);
		DetailBridgeTest.js(a).shareWechatMoments("T2", U, "http://p/2.png", "C2");
		Ui.idle();
		assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
	}
}
