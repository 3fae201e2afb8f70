/*
 * Moves a widget by interpolating the X and Y of its GooLayout params from a start position to an
 * end position, requesting layout each tick. At the end it applies the exact target, ends and
 * notifies the listener. A null start means the current position, read on the first running tick.
 */
package cfy.goo.cfyanimation;

import android.util.Log;
import android.view.View;

import cfy.goo.widget.IgooWidget;

public class CfyTranslateAnimation extends CfyTweeneAnimations {
	public CfyTranslateAnimation(View v, int beginTime, int timeInt,
			CfyVector beginFloat, CfyVector toFoat) {
		this(v, beginTime, timeInt, beginFloat, toFoat, null);
	}

	public CfyTranslateAnimation(View v, int beginTime, int timeInt,
			CfyVector beginFloat, CfyVector toFoat, onAnimationOverLinstener listener) {
		super(v);
		begintime = (System.currentTimeMillis() + beginTime);
		time = timeInt;
		begin = beginFloat;
		to = toFoat;
		onAnimationOver = listener;
	}

	public CfyVector begin, to;

	@Override
	public boolean RunAnimation() {
		if (super.RunAnimation()) {
			if (begin == null)
				begin = new CfyVector(layout.X, layout.Y);
			long attime = System.currentTimeMillis();
			long temtime = attime - begintime;
			if ((temtime) < time) {
				double bl = (((double) temtime) / time);
				// 执行轮询动作
				layout.X = (int) (begin.mX + (to.mX - begin.mX) * bl);
				layout.Y = (int) (begin.mY + (to.mY - begin.mY) * bl);
				// For widgets that are not IgooWidget this only logs a line. The params object
				// fetched at construction has already been changed in place, and requestLayout
				// still runs.
				try{
					((IgooWidget) widget).setLayout(layout);
				}
				catch (ClassCastException ex){
					Log.i("info", "新的widget，不支持旧有的clipAction语法");
				}
				
				widget.requestLayout();
				return true;
			} else {
				layout.X = (int) to.mX;
				layout.Y = (int) to.mY;
				try{
					((IgooWidget) widget).setLayout(layout);
				}
				catch (ClassCastException ex){
					Log.i("info", "新的widget，不支持旧有的clipAction语法");
				}
				
				widget.requestLayout();
				// 设置框的位置特性...
				mState = CfyAnimation.STATE_OVER;
				if (this.onAnimationOver != null) {
					this.onAnimationOver.what(this);
				}
			}
		}
		return false;
	}

}
