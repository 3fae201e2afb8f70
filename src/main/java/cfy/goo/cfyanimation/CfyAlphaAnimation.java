/*
 * Fades a view's alpha from a start value to an end value, both on a 0–100 scale, as one step of
 * the shared animation loop. Each tick sets alpha to the interpolated value divided by 100; for
 * example, begin 0, to 100, 1000 ms, 250 ms elapsed gives 0.25. Once the duration has passed it
 * sets the final value, marks itself over and calls the listener.
 */
package cfy.goo.cfyanimation;

import android.os.Build;
import android.view.View;

public class CfyAlphaAnimation extends CfyTweeneAnimations {
	public CfyAlphaAnimation(View view, int beginInt, int timeInt,float beginFloat, float toFoat) {
		this(view, beginInt, timeInt,beginFloat, toFoat,null);
	}
	
	public CfyAlphaAnimation(View view, int beginTime, int timeInt,float beginFloat, float toFoat,onAnimationOverLinstener listener) {
		super(view);
		begintime = (System.currentTimeMillis() + beginTime);
		time = timeInt;
		begin = beginFloat;
		to = toFoat;
		onAnimationOver = listener;
	}
	
	public float begin, to;
	@Override
	public boolean RunAnimation() {
		if (super.RunAnimation()) {
			// Below API 11 the animation ends at once, without touching the view or calling the
			// listener.
			if(Build.VERSION.SDK_INT  < Build.VERSION_CODES.HONEYCOMB)
			{
				mState = CfyAnimation.STATE_OVER;
				return false;
			}
			// A start of -1 means "begin from the view's current alpha", read on the first running
			// tick and scaled to 0–100.
			if (begin == -1)
				begin = widget.getAlpha()*100;
			long attime = System.currentTimeMillis();
			long temtime = attime - begintime;
			if ((temtime) < time) {
				double bl = (temtime + 0.0) / (time + 0.0);
				//执行轮询动作
				widget.setAlpha((float) (begin + (to - begin) * bl) / 100);
				return true;
			} else {
				widget.setAlpha(to/100);
				mState = CfyAnimation.STATE_OVER;
				if (this.onAnimationOver != null) {
					this.onAnimationOver.what(this);
				}
			}
		}
		return false;
	}

}
