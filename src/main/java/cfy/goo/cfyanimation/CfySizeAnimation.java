/*
 * Resizes a widget by interpolating the width and height in its GooLayout params from a start
 * vector to an end vector. Each tick pushes the params back through IgooWidget.setLayout and
 * requests layout. A null start means the current size, read on the first running tick.
 */
package cfy.goo.cfyanimation;

import android.view.View;

import cfy.goo.widget.IgooWidget;

public class CfySizeAnimation extends CfyTweeneAnimations {
	public CfySizeAnimation(View v, int beginTime, int timeInt,
			CfyVector beginFloat, CfyVector toFoat) {
		this(v, beginTime, timeInt, beginFloat, toFoat, null);
	}

	public CfySizeAnimation(View v, int beginTime, int timeInt,
			CfyVector beginFloat, CfyVector toFoat, onAnimationOverLinstener listener) {
		super(v);
		begintime = (System.currentTimeMillis() + beginTime);
		time = timeInt;
		// The vectors are kept by reference, so changing them while the animation runs changes the
		// animation.
		begin = beginFloat;
		to = toFoat;
		onAnimationOver = listener;
	}

	public CfyVector begin, to;

	@Override
	public boolean RunAnimation() {
		if (super.RunAnimation()) {
			if (begin == null)
				begin = new CfyVector(layout.w, layout.h);
			long attime = System.currentTimeMillis();
			long temtime = attime - begintime;
			if ((temtime) < time) {
				double bl = (((double) temtime) / time);
				// 执行轮询动作
				layout.w = (int) (begin.mX + (to.mX - begin.mX) * bl);
				layout.h = (int) (begin.mY + (to.mY - begin.mY) * bl);
				((IgooWidget) widget).setLayout(layout);
				widget.requestLayout();
				return true;
			} else {
				layout.w = (int) to.mX;
				layout.h = (int) to.mY;
				((IgooWidget) widget).setLayout(layout);
				widget.requestLayout();
				mState = CfyAnimation.STATE_OVER;
				if (this.onAnimationOver != null) {
					this.onAnimationOver.what(this);
				}
			}
		}
		return false;
	}

}
