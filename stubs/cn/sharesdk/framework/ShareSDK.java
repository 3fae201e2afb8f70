package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the ShareSDK share and sign-in service (not rebuilt here). It has no network and
 * no client apps: each Platform answers its listener on the main thread from the stand-in's own
 * settings, which are System properties read when a call is made (NAME is a platform's NAME,
 * e.g. Wechat, WechatMoments, QQ, QZone):
 * - sharesdk.NAME.userId: the user signed in to that platform; without it, authorize, showUser
 *   and share answer onError ("no account is signed in").
 * - sharesdk.NAME.userName, sharesdk.NAME.userIcon: that user's name and picture url ("" when
 *   unset).
 * - sharesdk.NAME.cancel=true: the user backs out, so those calls answer onCancel.
 */
public class ShareSDK {
	private static HashMap<String, Platform> platforms;

	/**
	 * Starts the stand-in: every platform starts signed out, and signs in again from the settings.
	 */
	public static void initSDK(Context context) {
		platforms = new HashMap<String, Platform>();
	}

	/**
	 * The same Platform for a name until the next initSDK.
	 */
	public static Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			p = new Platform(name);
			platforms.put(name, p);
		}
		return p;
	}
}
