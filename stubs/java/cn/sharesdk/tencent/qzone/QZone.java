// Stand-in for the ShareSDK sign-in/share service, written for this project (not the vendor's code).
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(NAME);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
