package cfy.goo.cfyres;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Gives a page's file input a chooser. The chosen files come back through
 * CfyResHelper.onActivityResult (request FILECHOOSER_RESULTCODE) to the page's callback.
 */
public class MyWebChromeClient extends WebChromeClient {
	private ValueCallback<Uri[]> filePathCallback;

	@Override
	public boolean onShowFileChooser(WebView webView,
			ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		this.filePathCallback = filePathCallback;
		CfyResHelper.myWebChromeClient = this;
		Intent chooser = Intent.createChooser(fileChooserParams.createIntent(),
				fileChooserParams.getTitle());
		CfyResHelper.MyContext.startActivityForResult(chooser,
				CfyResHelper.FILECHOOSER_RESULTCODE);
		return true;
	}

	/**
	 * Hands the chosen Uris (several when the chooser returns a ClipData) to the page, or null when
	 * the user cancelled.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri[] result = null;
		if (resultCode == Activity.RESULT_OK && data != null) {
			ClipData clip = data.getClipData();
			if (clip != null) {
				result = new Uri[clip.getItemCount()];
				for (int i = 0; i < result.length; i++)
					result[i] = clip.getItemAt(i).getUri();
			} else if (data.getData() != null) {
				result = new Uri[] { data.getData() };
			}
		}
		filePathCallback.onReceiveValue(result);
		filePathCallback = null;
	}
}
