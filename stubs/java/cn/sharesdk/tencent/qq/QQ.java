// Stand-in for the ShareSDK sign-in/share service, written for this project (not the vendor's code).
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(NAME);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
