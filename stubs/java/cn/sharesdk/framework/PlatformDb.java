// Stand-in for the ShareSDK sign-in/share service, written for this project (not the vendor's code).
package cn.sharesdk.framework;

public class PlatformDb {
	private final String name;

	PlatformDb(String name) {
		this.name = name;
	}

	public String getUserId() {
		synchronized (ShareSDK.class) {
			return ShareSDK.validIds.get(name);
		}
	}
}
