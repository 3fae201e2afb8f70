/*
 * A leaf view widget with the same attribute model as GooLayout. The fields x, y, width, height,
 * alpha and id are filled from XML or a script-supplied map and turned into
 * GooLayout.LayoutParams, so a parent GooLayout can position it. GetAttr publishes them back to
 * scripts, and a SizeChanged callback registered through delegate runs on each size change.
 */
package cfy.goo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import cfy.goo.Page;
import cfy.goo.cfyres.CfyHashMap;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolVariable;
import cfy.goo.code.execute.ExecCallFun;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class GooView extends View implements IgooWidget {
	public GooView(Context context, Page page) {
		super(context);
		this.page = page;
		this.attrs = new CfyHashMap();
		this.delegatelist = new HashMap<String, Integer>();
	}

	public String SizeChanged = "SizeChanged";
	public int x = 0;
	public int y = 0;
	public int width = 100;
	public int height = 100;
	/**
	 * Opacity as a percent, 0 to 100.
	 */
	public int alpha = 100;
	public String id = "";
	protected CfyHashMap attrs;
	protected HashMap<String, Integer> delegatelist;
	private Page page;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The callback runs only if delegate was called with "SizeChanged". It receives this
		// view's id and the new and old sizes.
		if (delegatelist.containsKey(SizeChanged)) {
			ExecCallFun.CallFunctionByIndex(
					delegatelist.get(SizeChanged),
					GetPage().theCoolCode, id, w, h, oldw, oldh);
		}
	}

	@Override
	public CfyHashMap GetAttr() {
		// The fields are rewritten into the map on every call, so scripts read current values.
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
		return attrs;
	}

	@Override
	public void setLayout(GooLayout.LayoutParams layout) {
		// Unlike GooLayout, only the params are set; x, y, width and height keep their values.
		this.setLayoutParams(layout);
	}

	@SuppressLint("NewApi")
	public void setAlpha(float al) {
		super.setAlpha(al);
		// Alpha is kept as a rounded percent: 0.29 gives 29.
		alpha = Math.round(al * 100);
	}

	@Override
	public void setHashMap(HashMap<String, CoolVariable> parser) {
		// 属性
		Helper.putHashMap(attrs.hm, parser);
		// Incoming values are merged into attrs and applied to the fields before the layout and
		// alpha are rebuilt from those fields.
		Helper.setHashMap(this, attrs.hm);
		this.setLayout(new GooLayout.LayoutParams(x, y, width, height));
		// 透明度
		this.setAlpha((float) (alpha / 100.0));
	}

	public void setXmlPullParser(XmlPullParser parser) {
		// The parser is not advanced here, so a parent GooLayout's loop sees anything nested in
		// this element and its end tag.
		Helper.setXmlPullParser(this, parser);
		// 透明度
		this.setAlpha((float) (alpha / 100.0));
		// x,y width,height
		this.setLayout(new GooLayout.LayoutParams(x, y, width, height));
	}

	@Override
	public String GetID() {
		return id;
	}

	@Override
	public Page GetPage() {
		return page;
	}

	@Override
	public int on(String comm) {
		return Helper.on(this, comm);
	}
	
	@Override
	public void delegate(String delegate, int funindex) {
		// Registering the same event name again replaces the earlier function index.
		delegatelist.put(delegate, funindex);
	}
}
