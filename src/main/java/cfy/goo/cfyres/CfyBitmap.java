/*
 * Pairs an Android Bitmap with a counter that starts at 1 when constructed.
 */
package cfy.goo.cfyres;

import android.graphics.Bitmap;

public class CfyBitmap {
	public CfyBitmap(Bitmap b) {
		bitmap = b;
		count = 1;
	}

	public Bitmap bitmap;
	public int count;
}
