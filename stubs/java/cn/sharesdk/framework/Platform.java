// Stand-in for the ShareSDK sign-in/share service, written for this project (not the vendor's code).
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	private final String name;
	private PlatformActionListener listener;
	private ShareParams lastShareParams;
	private boolean sso = true;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isValid() {
		return getDb().getUserId() != null;
	}

	public PlatformDb getDb() {
		return new PlatformDb(name);
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	// 只记下；替身没有客户端可跳转
	public void SSOSetting(boolean disable) {
		sso = !disable;
	}

	// 有测试给的用户时授权成功，否则报错
	public void showUser(String account) {
		HashMap<String, Object> user;
		synchronized (ShareSDK.class) {
			user = ShareSDK.users.get(name);
			if (user != null && ShareSDK.nextAnswers.get(name) == null) {
				ShareSDK.validIds.put(name, ShareSDK.userIds.get(name));
			}
		}
		// Unlike ShareSDK, which answers after authorizing through the QQ client or a web page,
		// this stub calls the listener on the caller's thread before showUser returns.
		answer(ACTION_USER_INFOR, user == null ? null : new HashMap<String, Object>(user), "no signed-in " + name + " user");
	}

	public void removeAccount() {
		synchronized (ShareSDK.class) {
			ShareSDK.validIds.remove(name);
		}
	}

	public void share(ShareParams params) {
		lastShareParams = params;
		answer(ACTION_SHARE, new HashMap<String, Object>(), null);
	}

	public ShareParams getLastShareParams() {
		return lastShareParams;
	}

	private void answer(int action, HashMap<String, Object> res, String error) {
		Integer next;
		synchronized (ShareSDK.class) {
			next = ShareSDK.nextAnswers.remove(name);
		}
		if (listener == null) {
			return;
		}
		if (next != null && next == ShareSDK.ANSWER_CANCEL) {
			listener.onCancel(this, action);
		} else if (next != null || res == null) {
			listener.onError(this, action, new Throwable(next != null ? "test error" : error));
		} else {
			listener.onComplete(this, action, res);
		}
	}

	public static class ShareParams {
		private int shareType;
		private String title, url, text, titleUrl, imageUrl, site, siteUrl;

		public void setShareType(int v) { shareType = v; }
		public void setTitle(String v) { title = v; }
		public void setUrl(String v) { url = v; }
		public void setText(String v) { text = v; }
		public void setTitleUrl(String v) { titleUrl = v; }
		public void setImageUrl(String v) { imageUrl = v; }
		public void setSite(String v) { site = v; }
		public void setSiteUrl(String v) { siteUrl = v; }
		public int getShareType() { return shareType; }
		public String getTitle() { return title; }
		public String getUrl() { return url; }
		public String getText() { return text; }
		public String getTitleUrl() { return titleUrl; }
		public String getImageUrl() { return imageUrl; }
		public String getSite() { return site; }
		public String getSiteUrl() { return siteUrl; }
	}
}
