package cfy.goo.CfyEvent;

import android.view.View;

import java.util.EventObject;

/**
 * 轮显事件: the direction a scroll was pulled past its edge.
 */
public class ScrollTouchEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private int action;
	private View view;

	/**
	 * @param action 1 left, 2 top, 3 right, 4 bottom
	 */
	public ScrollTouchEvent(Object source, int action, View view) {
		super(source);
		this.action = action;
		this.view = view;
	}

	public int GetAction() {
		return action;
	}
}
