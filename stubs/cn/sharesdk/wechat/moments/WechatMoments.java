package cn.sharesdk.wechat.moments;

/**
 * Stand-in for the ShareSDK service's WeChat moments platform (see cn.sharesdk.framework.ShareSDK): its name.
 */
public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
