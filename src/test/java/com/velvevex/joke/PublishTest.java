/*
 * Drives publishing under Robolectric against the site server in stubs/site, whose numbered post
 * records Ui.kept reads back. signedOut clears the login flag, the static picture selection and
 * cookies, and gives the ShareSDK stub a QQ user. The helpers login, open and send then sign in,
 * build a PublishActivity for one kind, and fill, submit and await it, returning the newest post
 * record.
 */
package com.velvevex.joke;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.garnolia.utils.AppHelper;
import com.garnolia.utils.addpic.Bimp;
import com.garnolia.utils.addpic.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/** Publishing from the 发布 tab through login to the post that the site's stand-in kept. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
	/**
	 * Relative to the working directory; its bytes are compared with the copy the server saved.
	 */
	private static final String PICTURE = "stubs/site/files/pic1.png";

	@Before
	public void signedOut() {
		AppHelper.isLogin = false;
		// The selection is static and would otherwise carry a picture into the next test.
		Bimp.tempSelectBitmap.clear();
		// With no session cookie the server answers a post with 请先登录, as the last test expects.
		CookieManager.getInstance().removeAllCookies(null);
		HashMap<String, Object> user = new HashMap<String, Object>();
		user.put("nickname", "发布者");
		user.put("figureurl_qq_2", "http://m.jokes.example/a.png");
		// The stub's showUser completes only while a user is set, so this lets the QQ button sign
		// in.
		ShareSDK.setSignedInUser(QQ.NAME, "qq-pub", user);
	}

	private static void login(Intent intent) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		Ui.tap(login.findViewById(R.id.login_qq_btn));
		Ui.waitFor(login::isFinishing);
	}

	private static PublishActivity open(int type) {
		// type is a drawable id such as R.drawable.publish_fdz, which sets the title, labels and
		// visible inputs.
		return Robolectric.buildActivity(PublishActivity.class, new Intent().putExtra("type", type)).setup().get();
	}

	private static Properties send(PublishActivity publish, String title, String content) throws IOException {
		// Uses edit_content2 whenever layout1 is hidden, as it is for articles.
		EditText contentBox = (EditText) publish.findViewById(publish.findViewById(R.id.layout1).getVisibility() == View.VISIBLE ? R.id.edit_content1 : R.id.edit_content2);
		contentBox.setText(content);
		if (title != null) {
			((EditText) publish.findViewById(R.id.edit_title)).setText(title);
		}
		Ui.tap(publish.findViewById(R.id.actionbar_right_btn));
		Ui.waitFor(publish::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		// 发布成功 is the Info text the server sends with status y.
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// Newest record: path, title, content and, for a picture, file.
		return Ui.kept("post");
	}

	@Test
	public void picturePostFromTheTabGoesThroughLoginAndBackHome() throws IOException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab opens a dialog listing the kinds; position 0 is 发图片.
		Ui.tap(main.findViewById(R.id.tab_fabu));
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView kinds = (GridView) dialog.findViewById(R.id.dialog_gridview);
		assertEquals("发图片", ((TextView) kinds.getAdapter().getView(0, null, kinds).findViewById(R.id.share_item_text)).getText());
		kinds.performItemClick(null, 0, 0);
		assertFalse(dialog.isShowing());

		// Signed out, MainActivity starts LoginActivity for a result and opens PublishActivity
		// only after RESULT_OK returns.
		Intent loginRequest = shadowOf(main).getNextStartedActivityForResult().intent;
		login(loginRequest);
		shadowOf(main).receiveResult(loginRequest, Activity.RESULT_OK, new Intent());
		Intent publishRequest = shadowOf(main).getNextStartedActivityForResult().intent;
		PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, publishRequest).setup().get();
		assertEquals("发图片", ((TextView) publish.findViewById(R.id.actionbar_title)).getText());

		GridView pictures = (GridView) publish.findViewById(R.id.grid_pic);
		// The first cell starts AlbumActivity; the test fills the shared selection itself instead.
		pictures.performItemClick(null, 0, 0);
		assertEquals(AlbumActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
		Bimp.tempSelectBitmap.add(new ImageItem("1", PICTURE));
		Robolectric.buildActivity(PublishActivity.class, publishRequest).setup();
		Properties post = send(publish, null, "一张好笑的图");
		assertEquals("/Pub/Image", post.getProperty("path"));
		assertEquals("一张好笑的图", post.getProperty("content"));
		// Equal bytes show the picture survived the multipart upload unchanged.
		assertArrayEquals(Files.readAllBytes(Paths.get(PICTURE)), Files.readAllBytes(Paths.get("target/site/kept", post.getProperty("file"))));
		assertTrue(Bimp.tempSelectBitmap.isEmpty());

		// RESULT_OK back in MainActivity makes its content web view load the /news URL.
		shadowOf(main).receiveResult(publishRequest, Activity.RESULT_OK, new Intent());
		Ui.idle();
		assertEquals("http://m.jokesite.example/news", Ui.web(Ui.fragment(main, R.id.content)).getLastLoadedUrl());
	}

	@Test
	public void eachKindPostsItsFormToItsAddress() throws IOException {
		Robolectric.buildActivity(MainActivity.class).setup();
		login(new Intent());
		PublishActivity joke = open(R.drawable.publish_fdz);
		assertEquals(View.GONE, joke.findViewById(R.id.grid_pic).getVisibility());
		Properties post = send(joke, null, "一个段子");
		assertEquals("/Pub/Paragraph", post.getProperty("path"));
		assertEquals("一个段子", post.getProperty("content"));

		PublishActivity article = open(R.drawable.publish_fwz);
		// Articles post into edit_content2 with a title.
		assertEquals(View.GONE, article.findViewById(R.id.layout1).getVisibility());
		assertEquals("内容", ((TextView) article.findViewById(R.id.text_label2)).getText());
		post = send(article, "标题一", "文章正文");
		assertEquals("/Pub/Article", post.getProperty("path"));
		assertEquals("标题一", post.getProperty("title"));

		PublishActivity video = open(R.drawable.publish_fsp);
		assertEquals("视频地址", ((TextView) video.findViewById(R.id.text_label2)).getText());
		assertEquals("/Pub/Video", send(video, "视频", "http://m.jokes.example/v.mp4").getProperty("path"));
	}

	@Test
	public void emptyRefusedAndFailedPostsStayWithTheirMessage() throws IOException {
		// The flag is on but cookies are cleared, so no session cookie goes with the post; the
		// server answers that with 请先登录.
		AppHelper.isLogin = true;
		PublishActivity joke = open(R.drawable.publish_fdz);
		Properties before = Ui.kept("post");
		Ui.tap(joke.findViewById(R.id.actionbar_right_btn));
		// This is a client-side check; the server's own message for empty content is 内容不能为空.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		((EditText) joke.findViewById(R.id.edit_content1)).setText("没登录的段子");
		Ui.tap(joke.findViewById(R.id.actionbar_right_btn));
		Ui.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

		ProxySelector normal = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
		try {
			Ui.tap(joke.findViewById(R.id.actionbar_right_btn));
			Ui.waitFor(() -> "发布失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restored even on timeout, so later tests reach the server.
			ProxySelector.setDefault(normal);
		}
		assertFalse(joke.isFinishing());
		// No new post record was kept by any of the three attempts.
		assertEquals(String.valueOf(before), String.valueOf(Ui.kept("post")));
	}
}
