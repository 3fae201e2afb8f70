package cfy.goo.videoplayer.res;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

/**
 * An image view laid out inside the Widget w, at 0,0; its size is set with setWidth and setHeight.
 */
@SuppressWarnings("deprecation")
public class CfyImgView extends ImageView {

	public CfyImgView(Context context, Widget w) {
		super(context);
		this.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
	}

	public void setWidth(int width) {
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		lp.width = width;
		this.setLayoutParams(lp);
	}

	public void setHeight(int height) {
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		lp.height = height;
		this.setLayoutParams(lp);
	}
}
