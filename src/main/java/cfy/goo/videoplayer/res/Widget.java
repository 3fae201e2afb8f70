package cfy.goo.videoplayer.res;

import android.content.Context;
import android.widget.AbsoluteLayout;

/**
 * A view group laid out inside the AbsoluteLayout p, at 0,0 until its owner moves it; its size is
 * set with setWidth and setHeight.
 */
@SuppressWarnings("deprecation")
public class Widget extends AbsoluteLayout {

	public Widget(Context context, AbsoluteLayout p) {
		super(context);
		this.setLayoutParams(new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0));
	}

	public void setWidth(int width) {
		LayoutParams lp = (LayoutParams) this.getLayoutParams();
		lp.width = width;
		this.setLayoutParams(lp);
	}

	public void setHeight(int height) {
		LayoutParams lp = (LayoutParams) this.getLayoutParams();
		lp.height = height;
		this.setLayoutParams(lp);
	}
}
