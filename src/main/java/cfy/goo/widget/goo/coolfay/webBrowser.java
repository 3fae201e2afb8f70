/*
 * Hosts a WebView beneath a 5-pixel progress bar as a script widget that loads pages through the
 * load url command. On each progress change the bar is updated. When progress reaches 100, a Timer
 * task posts message 5 to the Handler after one second, and the Handler hides the bar. Links with
 * the goo scheme become calls to the script function named by the link host, with the query
 * parameters passed as a map of strings; every other link loads in the same WebView.
 */
package cfy.goo.widget.goo.coolfay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cfy.goo.Page;
import cfy.goo.cfyres.CfyHashMap;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.cfyres.MyWebChromeClient;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolStrObj;
import cfy.goo.code.CoolVariable;
import cfy.goo.code.execute.ExecCallFun;
import cfy.goo.code.execute.ExecFile;
import cfy.goo.widget.GooLayout;
import cfy.goo.widget.Helper;
import cfy.goo.widget.IWidget;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SetJavaScriptEnabled")
public class webBrowser extends LinearLayout implements IWidget {

	private Context context;
	private Page page;
	public int x = 0, y = 0, width = 100, height = 100, alpha = 100;
	public String id = "", url = "";
	private CfyHashMap attrs;
	/**
	 * Timer tasks run on a background thread, so hiding the bar goes through this Handler, which
	 * is bound to the looper of the thread that built the widget.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 5) {
				proview.setVisibility(View.GONE);
			}
		}
	};
	private WebView web;
	private Timer timer;
	private int count = 0;
	private ProgressView proview;

	public webBrowser(Context cxt, Page p) {
		super(cxt);
		context = cxt;
		proview = new ProgressView(getContext());
		web = new WebView(cxt);
		setOrientation(LinearLayout.VERTICAL);
		addView(proview, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 5));
		addView(web, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		WebSettings webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Cached resources are used when present, even if expired, and the network otherwise;
		// clearCache below empties the cache when the widget is created.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		timer = new Timer();
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		web.clearCache(true);
		web.setWebViewClient(new myWebViewClient());
		attrs = new CfyHashMap();
		page = p;
		web.setInitialScale(100);
		web.setWebChromeClient(new MyWebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				proview.init(newProgress);
				// Every time progress reaches 100, a new one-second task is scheduled on the
				// shared timer.
				if (newProgress == 100) {
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Message msg = Message.obtain();
							msg.what = 5;
							handler.sendMessage(msg);
						}
					}, 1000);
				}
			}
		});
	}

	@Override
	public void setLayout(GooLayout.LayoutParams layout) {
		this.setLayoutParams(layout);
	}

	@Override
	public void setHashMap(HashMap<String, CoolVariable> m) {
		Helper.putHashMap(attrs.hm, m);
		Helper.setHashMap(this, attrs.hm);
		this.setLayout(new GooLayout.LayoutParams(x, y, width, height));
		this.setAlpha((float) (alpha / 100.0));
	}

	@Override
	public String GetID() {
		return id;
	}

	@Override
	public CfyHashMap GetAttr() {
		attrs.hm.put("x", new CoolVariable("", CoolVariable.INTTYPE,
				new CoolIntObj("", x)));
		attrs.hm.put("y", new CoolVariable("", CoolVariable.INTTYPE,
				new CoolIntObj("", y)));
		attrs.hm.put("width", new CoolVariable("", CoolVariable.INTTYPE,
				new CoolIntObj("", width)));
		attrs.hm.put("height", new CoolVariable("", CoolVariable.INTTYPE,
				new CoolIntObj("", height)));
		attrs.hm.put("alpha", new CoolVariable("", CoolVariable.INTTYPE,
				new CoolIntObj("", alpha)));
		return this.attrs;
	}

	@Override
	public Page GetPage() {
		return page;
	}

	@Override
	public void delegate(String delegate, int funindex) {
	}

	@Override
	public int on(String c) {
		int backval = 1;
		Pattern p = Pattern.compile("^load +url +(\\S+) *$");
		Matcher m = p.matcher(c);
		if (m.matches()) {
			String url = ExecFile.getPath(m.group(1), page.theCoolCode);
			if (url.startsWith("http://") || url.startsWith("https://"))
				web.loadUrl(this.url = url);
			else
				web.loadUrl(this.url = "file://" + url);
		} else {
			backval = Helper.on(this, c);
		}
		return backval;
	}

	// 点击 goo://函数名?参数=值 的链接时调用脚本函数，其它链接照常在本视图加载
	private class myWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri u = Uri.parse(url);
			if (u.getScheme().equals("goo")) {
				// The cast holds because the constructor adds web directly to this widget.
				webBrowser b = (webBrowser) view.getParent();
				// Only a page from the site that the script loaded may call the script.
				Uri shown = Uri.parse(String.valueOf(view.getUrl())), loaded = Uri.parse(b.url);
				if (!(shown.getScheme() + shown.getAuthority()).equals(loaded.getScheme() + loaded.getAuthority()))
					return true;
				CfyHashMap h = new CfyHashMap();
				for (String s : u.getQueryParameterNames()) {
					h.hm.put(
							s,
							new CoolVariable("", CoolVariable.STRTYPE,
									new CoolStrObj("", u.getQueryParameter(s))));
				}
				if (h.hm.size() > 0) {
					int p = CfyResHelper.GetCfyResHelper().CreateRes(h);
					page.theCoolCode.ExecuteFunctionCallByFunctionName(""
							+ ExecCallFun.FindFunIndex(u.getHost(),
									page.theCoolCode), b.GetID(), p);
				} else
					page.theCoolCode.ExecuteFunctionCallByFunctionName(""
							+ ExecCallFun.FindFunIndex(u.getHost(),
									page.theCoolCode), b.GetID());
			} else
				view.loadUrl(url);
			// Returning true for every url stops the WebView from navigating by itself; ordinary
			// links are loaded explicitly above.
			return true;
		}
	}

}
