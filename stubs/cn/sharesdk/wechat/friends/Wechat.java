/*
 * Stores each WeChat share setting under its own key in the inherited params map, which
 * Platform.share logs and echoes back.
 */
package cn.sharesdk.wechat.friends;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for the ShareSDK service's WeChat friends platform (see cn.sharesdk.framework.ShareSDK):
 * its name and its share parameters.
 */
public class Wechat {
	public static final String NAME = "Wechat";

	public static class ShareParams extends Platform.ShareParams {
		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setImagePath(String imagePath) {
			params.put("imagePath", imagePath);
		}

		public void setImageData(Bitmap imageData) {
			params.put("imageData", imageData);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}
	}
}
