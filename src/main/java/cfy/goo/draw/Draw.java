/*
 * Lets drawing calls paint onto an img's picture without changing the img until Draw(img) is
 * called. One Draw per img is kept in a static list and looked up by reference. When first
 * created, it copies the img's current bitmap into a new ARGB_8888 bitmap with its own Canvas.
 * DrawLine and DrawArc paint onto that copy. Draw(img) then sets the copy as the img's bitmap and
 * invalidates the img.
 */
package cfy.goo.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;

import cfy.goo.widget.goo.img;

import java.util.ArrayList;
import java.util.List;

public class Draw {

	private static List<Draw> drawList = new ArrayList<Draw>();

	private img mimg;
	private Bitmap bitmap;
	private Canvas canvas;
	Paint paint;

	private Draw(img mimg_) {
		// 先位图化
		mimg = mimg_;

		Bitmap bit = mimg.GetBitMap();
		bitmap = Bitmap
				.createBitmap(bit.getWidth(), bit.getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		Matrix matrix = new Matrix();
		// One Paint is reused by every call on this Draw, so each call sets its own color and
		// stroke width first, and the style set by drawArc stays in effect afterwards.
		paint = new Paint();
		canvas.drawBitmap(bit, matrix, paint);

		// 在Res中不要删除
		if (!img.IsCached(bit)) {
			bit.recycle();
		}
	}

	// <--------------------------------刻画------------------------------>
	private void drawLine(float startX, float startY, float stopX, float stopY,
			int color, float width) {
		paint.setColor(color);
		paint.setStrokeWidth(width);
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

	// 画弧
	private void drawArc(float x, float y, float r, float height, int color,
			float width, float startarc, float endangle, boolean fill,
			boolean useCenter) {
		paint.setColor(color);
		paint.setStrokeWidth(width);
		if (fill) {
			paint.setStyle(Paint.Style.FILL);
		} else {
			paint.setStyle(Paint.Style.STROKE);
		}
		// RectF takes left, top, right and bottom, so r is the right edge and height is the bottom
		// edge. For example, x=10, y=10, r=110, height=60 bounds an oval 100 wide and 50 high.
		RectF oval1 = new RectF(x, y, r, height);
		// endangle is passed as Android's sweep angle, in degrees measured from startarc.
		canvas.drawArc(oval1, startarc, endangle, useCenter, paint);
	}

	// <--------------------------------调用------------------------------>
	private static Draw Create(img mimg) {

		// 倒着遍历
		for (int i = drawList.size() - 1; i >= 0; i--) {
			// Matching uses == on the img reference, so only the same widget instance reuses its
			// Draw and keeps the strokes already painted.
			Draw draw = drawList.get(i);
			if (draw.mimg == mimg) {
				return draw;
			}
		}
		Draw draw = new Draw(mimg);
		drawList.add(draw);
		return draw;
	}

	public static void DrawLine(img mimg, float startX, float startY,
			float stopX, float stopY, int color, float width) {
		Draw draw = Create(mimg);
		draw.drawLine(startX, startY, stopX, stopY, color, width);
	}

	public static void DrawArc(img mimg, float x, float y, float r, float height,
			int color, float width, float startarc, float endangle,
			boolean fill, boolean useCenter) {
		Draw draw = Create(mimg);
		draw.drawArc(x, y, r, height, color, width, startarc, endangle,
				fill, useCenter);
	}
	
	public static void Draw(img mimg) {
		Draw draw = Create(mimg);
		// The img gets the Draw's own working bitmap, so later calls through the cached Draw paint
		// onto the bitmap that is on screen. They show after the next Draw(img) invalidates the
		// img.
		mimg.SetBitMap(draw.bitmap);
		mimg.invalidate();
	}

}
