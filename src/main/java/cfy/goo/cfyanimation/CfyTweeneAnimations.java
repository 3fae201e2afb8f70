/*
 * Shared start logic for time-based animations. On the first running tick it waits until
 * begintime, then ends any running animation of the same class on the same view and marks itself
 * running. It returns true while subclasses should step.
 */
package cfy.goo.cfyanimation;

import android.view.View;

/**
 * 补间动画
 * */
abstract public class CfyTweeneAnimations extends CfyAnimation {
	protected CfyTweeneAnimations(View layout) {
		super(layout);
	}

	public long begintime;
	public int time;

	@Override
	public boolean RunAnimation() {
		long attime = System.currentTimeMillis();
		if (super.RunAnimation()) {
			if (mState == STATE_NEW) {
				if (attime != 0 && attime < begintime)
					return false;
				for (int i = list.size() - 1; i >= 0; i--) {
					CfyAnimation one = list.get(i);
					if (one != null && one.mState == STATE_RUN) {
						if ((one.getClass() == this.getClass())
								&& one.widget == this.widget) {
							one.mState = STATE_OVER;
						}
					}
				}
				mState = STATE_RUN;
			}
		} else
			return false;
		return true;
	}
	
	
}
