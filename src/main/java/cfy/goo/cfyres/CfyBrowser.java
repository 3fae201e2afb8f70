/*
 * Builds a JavaScript-enabled WebView on the application context and feeds page data back into a
 * CoolCode script. Cretae configures and returns the view; SetUrl and addJavascriptInterface then
 * fetch it by resource id, so it must first be registered with CfyResHelper. Page scripts call the
 * injected object's call method with a JSON string. Its top-level number and string fields become
 * root script variables, and then a callback is posted to the UI thread.
 */
package cfy.goo.cfyres;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cfy.goo.code.CoolCode;

import java.util.Iterator;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CfyBrowser {
	@SuppressLint("SetJavaScriptEnabled")
	public static WebView Cretae() {
		WebView theWebView = new WebView(CfyResHelper.AppContext);
		WebSettings webSettings = theWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDatabaseEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		theWebView.clearCache(true);
		final myWebViewClient webclient = new myWebViewClient();
		theWebView.setWebViewClient(webclient);
		MyWebChromeClient webchromeClient = new MyWebChromeClient();
		theWebView.setWebChromeClient(webchromeClient);
		return theWebView;
	}

	/**
	 * Loads every requested URL in the same view and returns true, so followed links stay inside
	 * this WebView.
	 */
	private static class myWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	public static void SetUrl(long id, String url) {
		WebView theWebView = (WebView) CfyResHelper.GetCfyResHelper().GetRes(id);
		theWebView.loadUrl(url);
	}

	public static void addJavascriptInterface(long id, String name,
			final Runnable callback, final CoolCode theCoolCode) {
		WebView theWebView = (WebView) CfyResHelper.GetCfyResHelper().GetRes(id);
		theWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void call(String json) {
				Log.v("CoolPrint:::", json);
				try {
					JSONTokener jsonParser = new JSONTokener(json);
					Object pobj = jsonParser.nextValue();
					// Only a JSON object is handled; arrays or bare values are skipped, and a
					// parse failure is swallowed by the empty catch.
					if (pobj instanceof JSONObject) {
						JSONObject result = (JSONObject) pobj;
						Iterator<?> it = result.keys();
						while (it.hasNext()) {
							String key = it.next().toString();
							Object obj = result.get(key);
							// org.json gives Double for numbers with a fraction and Integer or
							// Long for whole numbers. For example, {"a":1.5,"b":2,"c":"x"} sets
							// float a=1.5, int b=2 and string c="x". Booleans, nulls and nested
							// objects are ignored.
							if (obj instanceof Double) {
								theCoolCode.SetRootStatementFloatValue(key,
										(Double) obj);
							} else if (obj instanceof Integer || obj instanceof Long) {
								theCoolCode.SetRootStatementIntValue(key,
										((Number) obj).longValue());
							} else if (obj instanceof String) {
								theCoolCode.SetRootStatementStrValue(key,
										obj.toString());
							}
						}
					}
				} catch (Exception e) {
				}
				// Runs even when parsing failed or set nothing.
				CfyResHelper.MyContext.runOnUiThread(callback);
			}
		}, name);
	}
}
