/*
 * Paints onto a private ARGB_8888 copy of an img's bitmap, made when the instance is built. Unlike
 * Draw, each instance is separate and not cached, and it holds a CoolCode used to turn file names
 * into paths for drawimage. Callers draw lines or file images, then call DrawSet to show the
 * result.
 */
package cfy.goo.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

import cfy.goo.code.CoolCode;
import cfy.goo.code.execute.ExecFile;
import cfy.goo.widget.goo.img;

public class DrawAsyn {
	private img mimg;
	private Bitmap bitmap;
	private Canvas canvas;
	Paint paint;
	private CoolCode theCoolCode;

	public DrawAsyn(img mimg_, CoolCode dt) {
		// 先位图化
		mimg = mimg_;
		theCoolCode = dt;

		Bitmap bit = mimg.GetBitMap();
		bitmap = Bitmap
				.createBitmap(bit.getWidth(), bit.getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		Matrix matrix = new Matrix();
		paint = new Paint();
		canvas.drawBitmap(bit, matrix, paint);

		// 在Res中不要删除
		if (!img.IsCached(bit)) {
			bit.recycle();
		}
	}

	public void drawLine(float startX, float startY, float stopX, float stopY,
			int color, float width) {
		paint.setColor(color);
		paint.setStrokeWidth(width);
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

	// 将文件图片的源区域画到目标区域
	public void drawimage(String file, int leftSrc, int topSrc, int rightSrc,
			int bottomSrc, int leftdst, int topdst, int rightdst, int bottomdst) {
		// The file name is resolved through ExecFile against this instance's CoolCode before
		// decoding.
		String path = ExecFile.getPath(file, theCoolCode);
		Bitmap bit = BitmapFactory.decodeFile(path);
		Rect scrRect = new Rect(leftSrc, topSrc, rightSrc, bottomSrc);
		Rect destRect = new Rect(leftdst, topdst, rightdst, bottomdst);
		// The source rectangle is scaled to fit the destination. For example, source 0,0,50,50
		// drawn to 0,0,100,100 appears at twice its size.
		canvas.drawBitmap(bit, scrRect, destRect, paint);
		// The decoded bitmap is only needed for this one draw, so it is recycled right away.
		bit.recycle();
	}

	public void DrawSet(img mimg) {
		mimg.SetBitMap(bitmap);
		mimg.invalidate();
	}

}
