/*
 * Animation whose every step calls a named script function on the widget's page. The call passes
 * the widget ID, a progress value, elapsed milliseconds and a call counter. With a duration,
 * progress runs from 0 toward 1, and a last call passes exactly 1 before the animation ends and
 * notifies the listener. With a duration of -1, it passes progress 0 on every call until the
 * function returns zero.
 */
package cfy.goo.cfyanimation;

import android.view.View;

import cfy.goo.widget.IWidget;

/**
 * 自定义动画
 * */
public class CfyCustomAnimation extends CfyAnimation {
	public CfyCustomAnimation(View view, int beginInt, int timeInt, String index, onAnimationOverLinstener listener) {
		super(view);
		begintime = (System.currentTimeMillis() + beginInt);
		// A duration of -1 selects the open-ended mode (type 2); any other value is a fixed
		// duration (type 1).
		if (timeInt == -1)
			type = 2;
		else
			type = 1;
		time = timeInt;
		onAnimationOver = listener;
		this.index = index;
		this.number = 0;
	}
	


	/**
	 * 组件执行动画的轮询
	 * */
	@Override
	public boolean RunAnimation() {
		if (RunAnimationBase()) {
			IWidget gw = (IWidget) widget;
			String id = gw.GetID();
			long attime = System.currentTimeMillis();
			long temtime = attime - begintime;
			switch (type) {
			case 1:// 有一个结束时间...
			{
				if ((temtime) < time) {
					double bl = (temtime + 0.0) / (time + 0.0);
					// 执行轮询动作
					gw.GetPage().theCoolCode
							.ExecuteFunctionCallByFunctionName(index, id, bl,temtime,number++);
					return true;
				} else {
					double bl = 1;
					// 执行轮询动作
					gw.GetPage().theCoolCode
							.ExecuteFunctionCallByFunctionName(index, id, bl,temtime,number++);
					mState = CfyAnimation.STATE_OVER;
					if (this.onAnimationOver != null) {
						this.onAnimationOver.what(this);
					}
				}
			}
				break;
			case 2://没结束时间...
			{
				double bl = 0;
				// 执行轮询动作
				Object v =gw.GetPage().theCoolCode
							.ExecuteFunctionCallByFunctionName(index, id, bl,temtime,number++);
				// The script result is cast to Long, so the function must return a whole number.
				// Zero ends the animation without calling the listener.
				if(((Long)v) == 0)
				{
					//执行完退出了...清空动画
					mState = CfyAnimation.STATE_OVER;
				}else
					return true;
			}
				break;
			}
		}
		return false;
	}

	private long begintime;
	private int time;
	private int type;
	private String index;
	private int number;
	/**
	 * On the first running tick, type 1 waits for its start time, while type 2 starts at once.
	 * Both then end every running animation on a widget with the same ID, or of this class on this
	 * view, and mark themselves running. Returns false only while waiting or when the base check
	 * fails.
	 */
	private  boolean RunAnimationBase()
	{
		long attime = System.currentTimeMillis();
		if (super.RunAnimation()) {
		if (mState == STATE_NEW) {
			switch (type) {
			case 1:
				if (attime != 0 && attime < begintime)
					return false;
				for (int i = list.size() - 1; i >= 0; i--) {
					CfyAnimation one = list.get(i);
					if (one != null && one.mState == STATE_RUN) {
						IWidget g1 = (IWidget) widget;
						IWidget g2 = (IWidget) one.widget;
						if (g1.GetID().equals(g2.GetID()))
							one.mState = STATE_OVER;
						else if ((one.getClass() == this.getClass())
								&& one.widget == this.widget) {
							one.mState = STATE_OVER;
						}
					}
				}
				mState = STATE_RUN;
				break;
			case 2:
				for (int i = list.size() - 1; i >= 0; i--) {
					CfyAnimation one = list.get(i);
					if (one != null && one.mState == STATE_RUN) {
						IWidget g1 = (IWidget) widget;
						IWidget g2 = (IWidget) one.widget;
						if (g1.GetID().equals(g2.GetID()))
							one.mState = STATE_OVER;
						else if ((one.getClass() == this.getClass())
								&& one.widget == this.widget) {
							one.mState = STATE_OVER;
						}
					}
				}
				mState = STATE_RUN;
				break;
			}
		}
		return true;
	}
		return false;
	}
}
