package cn.sharesdk.framework;

/**
 * Stand-in for the ShareSDK service's account store (see ShareSDK): the user signed in to its
 * platform, or nulls while none is.
 */
public class PlatformDb {
	private final Platform platform;

	PlatformDb(Platform platform) {
		this.platform = platform;
	}

	public String getUserIcon() {
		return platform.userIcon;
	}

	public String getUserId() {
		return platform.userId;
	}

	public String getUserName() {
		return platform.userName;
	}
}
