/*
 * Draws the record button as a filled circle in the current color, surrounded by a white ring.
 * CfyCameraVideo switches the color between red and green and then invalidates the view to redraw
 * it. The circles are painted before super.onDraw, so any image set on the view is drawn over
 * them.
 */
package cfy.goo.cfytes.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

public class VideoStartButtonImageView extends ImageView {
	private Paint paint;
	private Paint inPaint;
	private int color = Color.RED;
	private final Context context;
	

	public VideoStartButtonImageView(Context context) {
		super(context);
		this.context = context;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		paint =new Paint();
		paint.setAntiAlias(true);
		inPaint = new Paint();
		inPaint.setAntiAlias(true);
		// c serves as both x and y, which centers the circles only on a square view; at 120x120, c
		// is 60.
		int c = this.getWidth()/2;
		int radius = dip2px(context, 20);
		int ringWidth = dip2px(context, 3);
		inPaint.setStyle(Paint.Style.FILL);
		inPaint.setColor(color);
		inPaint.setStrokeWidth(2);
		canvas.drawCircle(c, c, radius, inPaint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(ringWidth);
		// The ring sits 5 dp outside the 20 dp fill and is drawn with a 3 dp stroke.
		canvas.drawCircle(c, c, radius+dip2px(context,5), paint);
		super.onDraw(canvas);
	}
	public static int dip2px(Context context, float dpValue) {
		 final float scale = context.getResources().getDisplayMetrics().density;
		 // Adding 0.5 rounds to the nearest pixel. Example: at density 2.0, 20 dp gives 40.5,
		 // which truncates to 40.
		 return (int) (dpValue * scale + 0.5f);
	}
	public void setColor(int i){
		this.color = i;
	}

}
