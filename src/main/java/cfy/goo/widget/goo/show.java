/*
 * Shows a slideshow: one item image is drawn at a time, and a Handler cycles through the items
 * using each item's own delay. Items come from item child tags when the view is parsed from XML.
 * init then takes each image from the shared img.ImgRes cache and raises its count, or fetches it
 * through the page's getData. The cycle stops on detach and resumes on attach. finalize lowers
 * each image's count and recycles the bitmap once no user is left.
 */
package cfy.goo.widget.goo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cfy.goo.GetDataReCall;
import cfy.goo.Page;
import cfy.goo.cfyres.CfyBitmap;
import cfy.goo.widget.GooLayout;
import cfy.goo.widget.GooView;
import cfy.goo.widget.Helper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class show extends GooView {

	/**
	 * Position and size are unscaled and multiplied by the page scale when drawn; alpha runs from
	 * 0 to 100. Public, so Helper can set its fields from the item tag's attributes.
	 */
	public static class item {
		/**
		 * Stays null until the picture is found in img.ImgRes or arrives from getData; the same
		 * CfyBitmap can be shared by several views through that cache.
		 */
		public CfyBitmap map;
		public int x = 0;
		public int y = 0;
		public int width = 100;
		public int height = 100;
		public int alpha = 100;
		/**
		 * Milliseconds the item stays on screen: the handler advances the index first, then waits
		 * for the new current item's time.
		 */
		public int time = 1000;
		public String url = "";
	}

	private ArrayList<item> bmps = new ArrayList<item>();

	public show(Context context, Page cfypage) {
		super(context, cfypage);
	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// With an empty list no further message is posted, so the cycle ends.
				if (bmps.size() > 0) {
					// Wraps to the first item after the last: with three items, index 2 goes to 0.
					if (index >= bmps.size() - 1)
						index = 0;
					else
						index++;
					invalidate();
					sendEmptyMessageDelayed(0, bmps.get(index).time);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	private int index = 0;
	private boolean disp = true;

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		if (index < bmps.size()) {
			item tem = bmps.get(index);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			// Position and size are scaled together: with x 10, width 100 and scale 1.5, the
			// target spans 15 to 165.
			double bl = GetPage().context.scaleNum;

			// An item whose picture has not arrived yet draws nothing.
			Bitmap bmp = tem.map == null ? null : tem.map.bitmap;
			if (bmp != null) {
				Paint a = new Paint();
				// Alpha 50 gives (50 / 100.0) * 255 = 127.5, cast to 127.
				a.setAlpha((int) ((tem.alpha / 100.0) * 255));
				canvas.drawBitmap(
						bmp,
						new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
						new Rect((int) (tem.x * bl), (int) (tem.y * bl),
								(int) (tem.width * bl + tem.x * bl),
								(int) (tem.height * bl + tem.y * bl)), a);
			}
			super.onDraw(canvas);
		}
	}

	// 读取数据
	private void init() {
		// 循环载入图片
		for (int i = 0; i < bmps.size(); i++) {

			item tem = bmps.get(i);
			// A cache hit shares the bitmap and raises its count; a miss starts an asynchronous
			// fetch.
			tem.map = img.ImgRes.get(tem.url);
			if (tem.map == null)
				try {
					GetPage().getData(tem.url,GetPage().context.WorkSpace, new GetDataReCall() {

						@Override
						public void run(InputStream data) {
							// Once finalize has set disp to false, late data is only closed and
							// nothing is cached.
							if (disp == true && data != null) {
								try {
									tem.map = new CfyBitmap(
											img.createImageThumbnail(data, -1));
									img.ImgRes.put(tem.url, tem.map);
									data.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else
								try {
									if (data != null)
										data.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
						}
					});

				} catch (IOException e) {
					e.printStackTrace();
				}
			else {
				tem.map.count++;
			}
		}
		// The cycle starts once every request has been made; an image that loads later shows up on
		// the next tick's invalidate.
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Shown again after a detach: the items cycle on.
		if (!handler.hasMessages(0))
			handler.sendEmptyMessage(0);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The cycle stops, so the handler no longer holds this view and finalize can release it.
		handler.removeMessages(0);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Log.v("finalize", "show");
		disp = false;
		for (int i = 0; i < bmps.size(); i++) {
			item tem = bmps.get(i);
			if (tem.map != null) {
				tem.map.count--;
				// The bitmap is recycled only when its last user lets go, and it is removed from
				// the cache so no later view picks up a recycled bitmap.
				if (tem.map.count == 0 && tem.map.bitmap != null) {
					tem.map.bitmap.recycle();
					img.ImgRes.remove(tem.url);
				}
				tem.map = null;
			}
		}
		bmps.clear();
	}

	@SuppressLint("NewApi")
	@Override
	public void setXmlPullParser(XmlPullParser parser) {
		super.setXmlPullParser(parser);
		// Alpha runs from 0 to 100 here and is turned into the view's 0 to 1 float.
		setAlpha((float) (alpha / 100.0));
		setLayout(new GooLayout.LayoutParams(x, y, width, height));
		try {
			int type = parser.next();
			item tem;
			// Each item start tag becomes one item filled in by Helper; other tags are skipped,
			// and the closing show tag loads the images and ends parsing.
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("item")) {
						tem = new item();
						Helper.setXmlPullParser(tem, parser);
						bmps.add(tem);
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("show")) {
						init();
						return;
					}
					break;
				}
				type = parser.nextToken();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
