// Stand-in for the ShareSDK sign-in/share service, written for this project (not the vendor's code).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {
	public static final int ANSWER_CANCEL = 1;
	public static final int ANSWER_ERROR = 2;
	private static Context context;
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
	// 按平台名保存：测试给的登录用户、授权后的用户 id、下一次的应答
	static final HashMap<String, HashMap<String, Object>> users = new HashMap<String, HashMap<String, Object>>();
	static final HashMap<String, String> userIds = new HashMap<String, String>();
	static final HashMap<String, String> validIds = new HashMap<String, String>();
	static final HashMap<String, Integer> nextAnswers = new HashMap<String, Integer>();

	public static void initSDK(Context c) {
		context = c.getApplicationContext();
	}

	public static synchronized Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			// Here, a name other than the three checked gives a WechatMoments platform, whereas
			// ShareSDK returns null for a platform it does not know.
			p = name.equals(QQ.NAME) ? new QQ(context) : name.equals(QZone.NAME) ? new QZone(context)
					: name.equals(Wechat.NAME) ? new Wechat(context) : new WechatMoments(context);
			platforms.put(name, p);
		}
		return p;
	}

	// 测试用：给平台一个已登录的用户（user 为 null 时清除）
	public static synchronized void setSignedInUser(String platformName, String userId, HashMap<String, Object> user) {
		if (user == null) {
			users.remove(platformName);
			userIds.remove(platformName);
		} else {
			users.put(platformName, new HashMap<String, Object>(user));
			userIds.put(platformName, userId);
		}
	}

	// 测试用：下一次 share/showUser 回答 onCancel（ANSWER_CANCEL）或 onError（ANSWER_ERROR）
	public static synchronized void setNextAnswer(String platformName, int answer) {
		nextAnswers.put(platformName, answer);
	}
}
