/*
 * Scales a view's X and Y factors linearly from a start vector to an end vector over a duration,
 * driven by the shared animation loop. At the end it sets the exact target, ends and notifies the
 * listener. For begin (1,1) and to (2,0.5), halfway gives scale (1.5, 0.75).
 */
package cfy.goo.cfyanimation;

import android.os.Build;
import android.view.View;

public class CfyScaleAnimation extends CfyTweeneAnimations {
	public CfyScaleAnimation(View v, int beginTime, int timeInt,
			CfyVector beginFloat, CfyVector toFoat) {
		this(v, beginTime, timeInt, beginFloat, toFoat, null);
	}

	public CfyScaleAnimation(View v, int beginTime, int timeInt,
			CfyVector beginFloat, CfyVector toFoat, onAnimationOverLinstener listener) {
		super(v);
		begintime = (System.currentTimeMillis() + beginTime);
		time = timeInt;
		// Copies the vectors, so later changes to the caller's objects do not alter the animation.
		begin = new CfyVector(beginFloat);
		to = new CfyVector(toFoat);
		onAnimationOver = listener;
	}

	public CfyVector begin, to;

	@Override
	public boolean RunAnimation() {
		if (super.RunAnimation()) {
			// Below API 11 the animation ends at once, without scaling or calling the listener.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				mState = CfyAnimation.STATE_OVER;
				return false;
			}
			long attime = System.currentTimeMillis();
			long temtime = attime - begintime;
			if ((temtime) < time) {
				double bl = (((double) temtime) / time);
				// 执行轮询动作
				widget.setScaleX((float) (begin.mX + (to.mX - begin.mX) * bl));
				widget.setScaleY((float) (begin.mY + (to.mY - begin.mY) * bl));
				return true;
			} else {
				widget.setScaleX(to.mX);
				widget.setScaleY(to.mY);
				mState = CfyAnimation.STATE_OVER;
				if (this.onAnimationOver != null) {
					this.onAnimationOver.what(this);
				}
			}
		}
		return false;
	}

}
