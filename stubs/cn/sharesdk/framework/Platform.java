package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for one platform of the ShareSDK service (see ShareSDK for its settings). A call that
 * needs the user signs in from the settings, then answers the listener set at the time the
 * answer runs, posted to the main thread.
 */
public class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 2;
	public static final int ACTION_SHARE = 3;
	public static final int SHARE_WEBPAGE = 4;

	/**
	 * What one share sends.
	 */
	public static class ShareParams {
		protected final HashMap<String, Object> params = new HashMap<String, Object>();
	}

	private final String name;
	private final Handler main = new Handler(Looper.getMainLooper());
	private PlatformActionListener listener;
	// The signed-in user; userId is null while none is.
	String userId;
	String userName;
	String userIcon;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/**
	 * The stand-in signs in the same way with or without the client app.
	 */
	public void SSOSetting(boolean disabled) {
	}

	public boolean isValid() {
		return userId != null;
	}

	public void removeAccount() {
		userId = null;
		userName = null;
		userIcon = null;
	}

	public PlatformDb getDb() {
		return new PlatformDb(this);
	}

	public void authorize() {
		if (signIn(ACTION_AUTHORIZING)) {
			complete(ACTION_AUTHORIZING, new HashMap<String, Object>());
		}
	}

	/**
	 * The stand-in knows only the signed-in user, whose profile it answers whatever the account.
	 */
	public void showUser(String account) {
		if (signIn(ACTION_USER_INFOR)) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("id", userId);
			res.put("nickname", userName);
			res.put("icon", userIcon);
			complete(ACTION_USER_INFOR, res);
		}
	}

	/**
	 * Nothing leaves the machine: the share is logged and answered with what it sent.
	 */
	public void share(ShareParams sp) {
		if (signIn(ACTION_SHARE)) {
			Log.i("ShareSDK", name + " shares " + sp.params);
			complete(ACTION_SHARE, new HashMap<String, Object>(sp.params));
		}
	}

	/**
	 * Signs in the settings' user if none is yet. Returns false once it has posted onCancel or
	 * onError instead.
	 */
	private boolean signIn(final int action) {
		String key = "sharesdk." + name + ".";
		if (Boolean.getBoolean(key + "cancel")) {
			main.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) listener.onCancel(Platform.this, action);
				}
			});
			return false;
		}
		if (userId == null) {
			userId = System.getProperty(key + "userId");
			if (userId == null) {
				main.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) listener.onError(Platform.this, action, new Throwable("no account is signed in to " + name));
					}
				});
				return false;
			}
			userName = System.getProperty(key + "userName", "");
			userIcon = System.getProperty(key + "userIcon", "");
		}
		return true;
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onComplete(Platform.this, action, res);
			}
		});
	}
}
