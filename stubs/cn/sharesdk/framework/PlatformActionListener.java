package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for the ShareSDK service's listener (see ShareSDK): the answer to a Platform call,
 * given on the main thread.
 */
public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
