/*
 * Wraps its children in a vertical ScrollView that holds a HorizontalScrollView, so the content
 * can scroll both ways. Children added to this widget go into mainLayout, which sits inside
 * content, inside the horizontal view, inside the vertical view. When a touch is released, the
 * scroll offsets are checked against the content size, and any edge that has been reached runs the
 * matching page script event. Each size update, whether from an attribute map, from XML or from
 * setLayout, is passed on to the outer ScrollView.
 */
package cfy.goo.widget.goo;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import cfy.goo.CfyEvent.ScrollTouchEvent;
import cfy.goo.CfyEvent.ScrollTouchListener;
import cfy.goo.Page;
import cfy.goo.code.CoolVariable;
import cfy.goo.widget.GooLayout;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class scroll extends GooLayout {
	private ScrollView verticalScroll = null;
	private HorizontalScrollView horizontalScroll = null;
	/**
	 * Receives every child added through this widget's addView and removeView overloads; content
	 * wraps it so the HorizontalScrollView has a single child.
	 */
	private GooLayout mainLayout = null;
	private GooLayout content = null;

	// 事件
	public String onScrollTop = "";
	/**
	 * Each onScroll* field holds the name of a page event, passed to Page.RunEvent when that edge
	 * is reached.
	 */
	public String onScrollBottom = "";
	public String onScrollLeft = "";
	public String onScrollRight = "";

	/**
	 * A value of 1 shows both scroll bars and any other value hides them; it is applied on every
	 * measure pass.
	 */
	public int showBar = 1;
	private double sc;
	private ScrollTouchListener scrollTouchListener;

	public scroll(Context context, Page page) {
		super(context, page);

		mainLayout = new GooLayout(context, page);
		verticalScroll = new ScrollView(context);
		horizontalScroll = new HorizontalScrollView(context);
		// super.addView is used because this class's own addView overloads send children to
		// mainLayout; the size given here is replaced later by setHashMap, setXmlPullParser or
		// setLayout.
		super.addView(verticalScroll, new LayoutParams(0, 0, width, height));
		content = new GooLayout(getContext(), GetPage());
		content.addView(mainLayout);
		horizontalScroll.addView(content);
		verticalScroll.addView(horizontalScroll);
		// An action code outside 1 to 4 runs no event.
		setScrollTouchListener(new ScrollTouchListener() {
			public void ScrollTouch(ScrollTouchEvent ev) {
				// 1 左, 2 上, 3 右, 4 下
				switch (ev.GetAction()) {
				case 1:
					GetPage().RunEvent(onScrollLeft);
					break;
				case 2:
					GetPage().RunEvent(onScrollTop);
					break;
				case 3:
					GetPage().RunEvent(onScrollRight);
					break;
				case 4:
					GetPage().RunEvent(onScrollBottom);
					break;
				}
			}
		});
		initEvent();

	}

	public void setHashMap(HashMap<String, CoolVariable> parser) {
		super.setHashMap(parser);
		// Rebuilt after super has read width and height, so the scroll view matches the widget's
		// new size.
		LayoutParams lout = new LayoutParams(0, 0, width, height);
		verticalScroll.setLayoutParams(lout);

	}

	public void setXmlPullParser(XmlPullParser parser) {
		super.setXmlPullParser(parser);
		LayoutParams lout = new LayoutParams(0, 0, width, height);
		verticalScroll.setLayoutParams(lout);
	}

	public void setScrollTouchListener(ScrollTouchListener event) {
		this.scrollTouchListener = event;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 获取本layout的位置参数
		LayoutParams lout = (LayoutParams) getLayoutParams();
		// 获取内部容器的位置尺寸
		LayoutParams lout2 = (LayoutParams) mainLayout.getLayoutParams();

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		verticalScroll.setVerticalScrollBarEnabled(showBar == 1);
		horizontalScroll.setHorizontalScrollBarEnabled(showBar == 1);
	}

	private void initEvent() {
		verticalScroll.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (scrollTouchListener != null
						&& event.getAction() == MotionEvent.ACTION_UP) {

					Log.v("Touch::::::", "sss"
							+ verticalScroll.getScrollY());
					// When the content is no taller than the viewport, both edge checks pass on
					// the same release: with content 300 and viewport 400, the limit is -100, so
					// scrollY 0 fires top and bottom.
					if (verticalScroll.getScrollY() <= 0) {
						Log.v("Touch::::::", "到顶");
						scrollTouchListener.ScrollTouch(new ScrollTouchEvent(
								this, 2, v));
					}
					// The bottom is reached when scrollY reaches content height minus viewport
					// height, e.g. 1000 - 400 = 600.
					if (verticalScroll.getScrollY() >= content
							.getMeasuredHeight()
							- verticalScroll.getHeight()) {
						Log.v("Touch::::::", "底部");
						scrollTouchListener.ScrollTouch(new ScrollTouchEvent(
								this, 4, v));
					}
				}
				// Returning false leaves the touch to the ScrollView, so scrolling still works.
				return false;
			}
		});
		horizontalScroll.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (scrollTouchListener != null
						&& event.getAction() == MotionEvent.ACTION_UP) {

					if (horizontalScroll.getScrollX() <= 0) {
						Log.v("Touch::::::", "左边");
						scrollTouchListener.ScrollTouch(new ScrollTouchEvent(
								this, 1, v));
					}
					if (horizontalScroll.getScrollX() >= content
							.getMeasuredWidth()
							- horizontalScroll.getWidth()) {
						Log.v("Touch::::::", "右边");
						scrollTouchListener.ScrollTouch(new ScrollTouchEvent(
								this, 3, v));
					}
				}
				return false;
			}
		});
	}

	public void setLayout(LayoutParams lout) {
		super.setLayout(lout);
		// The inner scroll view sits at the widget's origin with the same width and height.
		LayoutParams lout2 = new LayoutParams(0, 0, lout.w, lout.h);
		verticalScroll.setLayoutParams(lout2);
	}

	public void addView(View child, int width, int height) {
		mainLayout.addView(child, width, height);
	}

	public void addView(View child) {
		mainLayout.addView(child);
	}

	public void removeView(View child) {
		mainLayout.removeView(child);
	}

}
