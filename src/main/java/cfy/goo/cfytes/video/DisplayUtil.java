package cfy.goo.cfytes.video;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, as the camera preview uses it.
 */
public class DisplayUtil {

	// The screen's width (x) and height (y) in pixels.
	public static Point getScreenMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	// The screen's height divided by its width, e.g. 1920x1080 portrait gives 1.7777778.
	public static float getScreenRate(Context context) {
		Point p = getScreenMetrics(context);
		return (float) p.y / (float) p.x;
	}
}
