/*
 * A container widget that builds its children from XML and places each one at absolute
 * coordinates. setXmlPullParser reads its own attributes, then creates a widget for each nested
 * start tag by reflection and lets that widget parse its own subtree. It runs the page's onLoad
 * event before the first child and onLoadInit at the end. onMeasure turns each child's page units
 * into pixels, scaling when the page asks, and takes their bounding box from the origin. It shifts
 * any child at negative coordinates so the box starts at zero, and onLayout places the children
 * from the resulting edges. GetAttr publishes the geometry to the page's script, and delegate
 * registers script callbacks such as SizeChanged.
 */
package cfy.goo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cfy.goo.Page;
import cfy.goo.cfyres.CfyHashMap;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolVariable;
import cfy.goo.code.execute.ExecCallFun;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class GooLayout extends ViewGroup implements IgooWidget {

	private String onLoad;
	private String onLoadInit;
	/**
	 * The key under which a script's size-change callback is stored in delegatelist.
	 */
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

	public GooLayout(Context context,Page page) {
		super(context);
		this.page=page;
		 attrs = new CfyHashMap();
		this.setFocusable(true);
	}

	/**
	 * Maps an event name to the index of the script function registered for it through delegate.
	 */
	protected HashMap<String, Integer> delegatelist = new HashMap<String, Integer>();
	protected CfyHashMap attrs;
	private Page page;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The callback runs only if delegate was called with this name. It receives this widget's
		// id and the new and old sizes.
		if (delegatelist.containsKey(SizeChanged)) {
			ExecCallFun.CallFunctionByIndex(
					delegatelist.get(SizeChanged),
					GetPage().theCoolCode, id, w, h, oldw, oldh);
		}
	}

	@Override
	public CfyHashMap GetAttr() {
		// The current geometry fields are written into the map on every call, so scripts always
		// read the latest values.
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

	@SuppressLint("NewApi")
	public void setAlpha(float al) {
		super.setAlpha(al);
		// Alpha is kept as a rounded percent: 0.29 gives 29.
		alpha = Math.round(al * 100);
	}

	@Override
	public Page GetPage() {
		return page;
	}

	@Override
	public void setLayout(LayoutParams layout) {
		this.setLayoutParams(layout);
		// Position comes from X and Y, size from w and h: all in page units, where the base width
		// and height hold the scaled size once a parent has measured.
		this.x = layout.X;
		this.y = layout.Y;
		this.width = layout.w;
		this.height = layout.h;
	}

	@Override
	public String GetID() {
		return id;
	}

	@Override
	public void setHashMap(HashMap<String, CoolVariable> parser) {
		// 属性
		Helper.putHashMap(attrs.hm, parser);
		// The order matters: incoming values are merged into attrs, then applied to the fields,
		// and only then are the layout and alpha rebuilt from those fields.
		Helper.setHashMap(this, attrs.hm);
		this.setLayout(new GooLayout.LayoutParams(x, y, width, height));
		// 透明度
		this.setAlpha((float) (alpha / 100.0));
	}

	public void setXmlPullParser(XmlPullParser parser) {
		// After Helper reads this element's attributes, the loop below consumes the rest of the
		// element up to its own end tag.
		Helper.setXmlPullParser(this, parser);
		// x,y width,height

		this.setLayout(new GooLayout.LayoutParams(x, y, width, height));
		// 透明度
		this.setAlpha((float) (alpha / 100.0));
		try {
			int eventType = parser.next();// 获得事件类型
			loop: while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:// 开始元素事件
					// A "context" element only carries the onLoad and onLoadInit event names and
					// creates no widget.
					if (parser.getName().equals("context")) {
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							if (parser.getAttributeName(i).equals("onLoad")) {
								onLoad = Helper.GetString(parser, i, null);
							} else if (parser.getAttributeName(i).equals(
									"onLoadInit")) {
								onLoadInit = Helper.GetString(parser, i,
										null);
							}
						}
					} else {
						// onLoad runs once, just before the first child widget is created, and is
						// cleared so later children do not rerun it.
						if (onLoad != null) {
							GetPage().RunEvent(onLoad);
							onLoad = null;
						}
						AddWidget(parser);
					}
					break;

				case XmlPullParser.END_TAG:// 结束元素事件
					// The end tag is matched against the simple class name, so
					// "cfy.goo.widget.GooLayout" gives "GooLayout". Nested layouts consume their
					// own end tags inside AddWidget, so the match here is this layout's own.
					String cname = this.getClass().getName();
					cname = cname.substring(cname.lastIndexOf('.') + 1);
					if (parser.getName().equals(cname)) {
						// Leaving the loop here runs onLoadInit below.
						break loop;
					}
					break;
				}
				eventType = parser.next();// 获得下一个事件类型
			}
			// Reached at this layout's end tag, or when the document ends without it.
			if (onLoadInit != null) {
				GetPage().RunEvent(onLoadInit);
				onLoadInit = null;
			}

		} catch (Exception e) {
			// Any parse or reflection failure is printed and stops parsing. Children after the
			// failure are not added, and onLoadInit does not run.
			e.printStackTrace();
		}
	}

	protected void AddWidget(XmlPullParser parser) throws Exception {
		// The tag name must name a class in cfy.goo.widget.goo that has a public (Context, Page)
		// constructor, implements IgooWidget and extends View. Otherwise an exception propagates
		// to setXmlPullParser.
		Class<?> cls = Class.forName("cfy.goo.widget.goo."
				+ parser.getName());
		Constructor<?> con = cls.getConstructor(
				new Class<?>[] { Context.class,Page.class });
		Object object = con
				.newInstance(new Object[] { getContext(),GetPage() });
		IgooWidget view = (IgooWidget) object;
		// The child parses its own element before it is added to this layout.
		view.setXmlPullParser(parser);
		this.addView((View) object);
	}

	public void setLayoutParams(LayoutParams layout) {
		super.setLayoutParams(layout);
	}

	@Override
	protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// The default places a child at 0,0 with a 100x100 size.
		return new LayoutParams(0, 0, 100, 100);
	};

	@Override
	protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
		// Only this class's LayoutParams or a subclass are accepted; onMeasure and onLayout cast
		// children's params to it.
		return LayoutParams.class.isAssignableFrom(p.getClass());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured first so that any nested GooLayout has already stored its own
		// bounding box in l, t, r and b.
		this.measureChildren(widthMeasureSpec, heightMeasureSpec);
		LayoutParams tem;
		// The box bounds start at 0, so the box always includes the origin. Children spanning
		// 10..50 give a width of 50, not 40.
		int x, y, w, h, minx = 0, miny = 0, maxx = 0, maxy = 0;
		ViewGroup.LayoutParams thisl = this.getLayoutParams();
		int childCount = this.getChildCount();
		// 第一次循环得到左上角坐标最小值
		for (int i = 0; i < childCount; i++) {
			// Margins here hold absolute pixel edges, not spacing: leftMargin and topMargin are
			// the left and top edges, rightMargin and bottomMargin the right and bottom edges.
			View childView = this.getChildAt(i);
			if (childView.getVisibility() != GONE) {
				LayoutParams st = (LayoutParams) childView
						.getLayoutParams();
				// When scaling, values are truncated by the int cast: X 15 with a scaleNum of 1.5
				// gives 22.
				if (page != null && page.context.isScale) {
					x = (int) (st.X * page.context.scaleNum);
					y = (int) (st.Y * page.context.scaleNum);
					w = (int) (st.w * page.context.scaleNum);
					h = (int) (st.h * page.context.scaleNum);
				} else {
					x = st.X;
					y = st.Y;
					w = st.w;
					h = st.h;
				}

				st.width = w;
				st.height = h;
				// 得到其左上角坐标以及右下角坐标
				if (GooLayout.class.isAssignableFrom(childView.getClass())) {
					// A nested layout's extent is its children's box, which measureChildren filled
					// this pass, offset by its position, not its w and h.
					st.leftMargin = x + st.l;
					st.topMargin = y + st.t;
					st.rightMargin = x + st.r;
					st.bottomMargin = y + st.b;
				} else {
					st.leftMargin = x;
					st.topMargin = y;
					st.rightMargin = x + w;
					st.bottomMargin = y + h;
				}

				if (st.leftMargin < minx) {
					minx = st.leftMargin;
				}
				if (st.topMargin < miny) {
					miny = st.topMargin;
				}
				if (st.rightMargin > maxx) {
					maxx = st.rightMargin;
				}
				if (st.bottomMargin > maxy) {
					maxy = st.bottomMargin;
				}

			}
		}
		// Only when this layout's own params are GooLayout.LayoutParams is the box stored in them,
		// so that a parent GooLayout can read it in its own measure.
		if (this.checkLayoutParams(thisl)) {
			tem = (LayoutParams) thisl;
			tem.originY = 0;
			tem.originX = 0;
			tem.l = minx;
			tem.t = miny;
			tem.r = maxx;
			tem.b = maxy;
			tem.originX = minx;
			tem.originY = miny;
			// 修改自己的layout parameter里的值

			int width = tem.r - tem.l;
			int height = tem.b - tem.t;
			tem.width = width;
			tem.height = height;

			// 第二次循环，此次循环修改坐标，全部以最小坐标为基准
			for (int i = 0; i < childCount; i++) {
				View childView = this.getChildAt(i);
				if (childView.getVisibility() != GONE) {

					LayoutParams st = (LayoutParams) childView
							.getLayoutParams();
					// Children are shifted by the box's minimum. A child at x -20 with width 30
					// spans -20..10, so minx is -20 and it moves to 0..30. Children at positive
					// coordinates keep their place, since the minimum is at most 0.
					st.leftMargin = st.leftMargin - tem.originX;
					st.topMargin = st.topMargin - tem.originY;
					st.rightMargin = st.rightMargin - tem.originX;
					st.bottomMargin = st.bottomMargin - tem.originY;
				}
			}
			// resolveSize lets the parent's measure spec cap or fix the box size.
			this.setMeasuredDimension(resolveSize(width, widthMeasureSpec),
					resolveSize(height, heightMeasureSpec));
		} else {
			// Without GooLayout params the size still comes from the box, but the children are not
			// shifted.
			this.setMeasuredDimension(
					resolveSize(maxx - minx, widthMeasureSpec),
					resolveSize(maxy - miny, heightMeasureSpec));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = this.getChildAt(i);
			if (childView.getVisibility() != GONE) {
				LayoutParams st = (LayoutParams) childView
						.getLayoutParams();
				if (st != null) {
					// The margins set in onMeasure are the child's left, top, right and bottom
					// edges relative to this layout.
					childView.layout(st.leftMargin, st.topMargin, st.rightMargin, st.bottomMargin);
				}else{
					// A child without params fills the bounds this layout was given.
					childView.layout(left, top, right, bottom);
				}
			}
		}
	}

	@Override
	public int on(String comm) {
		return Helper.on(this, comm);
	}

	/**
	 * X, Y, w and h are in page units. width and height hold the scaled pixel size after a parent
	 * measures. l, t, r and b hold a nested layout's child bounding box, and the four margins hold
	 * pixel edges set by onMeasure.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static double dispScale = 1.0;
		public double Scale = 1.0;
		public int w;
		public int h;
		public int X;
		public int Y;
		int originY;
		int originX;
		public int b;
		public int t;
		public int r;
		public int l;
		public int bottomMargin;
		public int leftMargin;
		public int rightMargin;
		public int topMargin;

		public LayoutParams(int x, int y, int width, int height) {
			super(width, height);
			this.w = width;
			this.h = height;
			this.X = x;
			this.Y = y;
			this.originY = 0;
			this.originX = 0;
			this.b = 0;
			this.t = 0;
			this.r = 0;
			this.l = 0;
		}
	}

	@Override
	public void delegate(String delegate, int funindex) {
		// Registering the same event name again replaces the earlier function index.
		delegatelist.put(delegate, funindex);
	}
}
