/*
 * Applies a sketch effect to an image widget found on a page by id.
 */
package imageUtil;

import android.graphics.Bitmap;
import android.util.Log;

import cfy.goo.Page;
import cfy.goo.widget.goo.img;

/**
 * 图片添加特效的类
 *
 */
public class ImageSpecialEffects {
	private img myimg;

	public ImageSpecialEffects(Page page,String id) {
		myimg = (img) page.FindgooWidget(id);
	}

	// 素描
	public void Sketch() {
		Log.v("sdfsdf:::", "laidlad");
		// Sketches a mutable ARGB_8888 copy and sets the result back on the widget.
		myimg.SetBitMap(ImageUtil.sketch(myimg.GetBitMap().copy(Bitmap.Config.ARGB_8888, true)));
	}
}
