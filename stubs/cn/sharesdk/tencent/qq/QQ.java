package cn.sharesdk.tencent.qq;

/**
 * Stand-in for the ShareSDK service's QQ friends platform (see cn.sharesdk.framework.ShareSDK): its name.
 */
public class QQ {
	public static final String NAME = "QQ";
}
