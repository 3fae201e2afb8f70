package cfy.goo.CfyEvent;

import java.util.EventListener;

/**
 * 轮显事件监听器
 * 
 */
public interface ScrollTouchListener extends EventListener {

	/**
	 * 触发一个轮显事件
	 * @param event 触发的事件
	 */
	void ScrollTouch(ScrollTouchEvent event);
}
