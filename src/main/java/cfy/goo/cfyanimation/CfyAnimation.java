/*
 * Base class and scheduler for every animation. Add appends to a static list and pokes the
 * handler, which starts a worker thread if none is running. While the list is non-empty, that
 * thread posts one step message per index and then sleeps. Each step runs that animation's
 * RunAnimation on the handler's thread and drops the animation once it reports STATE_OVER.
 * Subclasses first call the base RunAnimation, which refuses to run if the view's layout params
 * are not GooLayout.LayoutParams or the state is already over.
 */
package cfy.goo.cfyanimation;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cfy.goo.widget.GooLayout;

import java.util.ArrayList;

public abstract class CfyAnimation {
	public int mState;
	/**
	 * 动画正处在刚被new的状态
	 * */
	public final static int STATE_NEW = 0;
	/**
	 * 动画正处在运行的状态
	 * */
	public final static int STATE_RUN = 1;
	/**
	 * 动画已经执行完毕
	 * */
	public final static int STATE_OVER = 2;

	protected View widget;

	// 所有的动画队列
	public static ArrayList<CfyAnimation> list = new ArrayList<CfyAnimation>();
	// 本布局使用到的layoutParams
	protected GooLayout.LayoutParams layout;

	/**
	 * 启动动画程序，每次一个动画，运行一次。
	 * 
	 * @return 如果真的执行了动画程序，返回true
	 * */
	public synchronized boolean RunAnimation() {
		if (!GooLayout.LayoutParams.class.isAssignableFrom(widget.getLayoutParams()
				.getClass()))
			return false;
		if (mState == STATE_OVER)
			return false;
		return true;
	}

	public static final int sMaxAnimation = 10;

	/**
	 * 添加一个新的动画。动画将开始运行
	 * */
	public static void Add(CfyAnimation animation) {
		list.add(animation);
		handler.sendEmptyMessage(0);
	}

	/**
	 * 创建一个新的动画，绑定组件及其布局参数
	 * */
	protected CfyAnimation(View widget) {
		this.widget = widget;
		// The cast throws unless the view's layout params are GooLayout.LayoutParams or null.
		this.layout = (GooLayout.LayoutParams) widget.getLayoutParams();
	}

	protected onAnimationOverLinstener onAnimationOver;

	public static Handler handler = new Handler() {
		int seept = 50;
		boolean runbj = false;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				if (!runbj) {
					runbj = true;
					new Thread() {
						@Override
						public void run() {
							while (list.size() > 0) {
								// Posting from the highest index down means that removing index i
								// during its step leaves the lower indices, still to be processed,
								// valid.
								for (int i = list.size() - 1; i >= 0; i--) {
									Message temmsg = handler.obtainMessage();
									temmsg.what = 1;
									temmsg.arg1 = i;
									temmsg.sendToTarget();
								}
								try {
									Thread.sleep(seept);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							runbj = false;
							// An animation added after the loop's last look starts a new thread.
							if (list.size() > 0)
								handler.sendEmptyMessage(0);
						};
					}.start();
				}
			}
				break;

			case 1: {
				long t = System.currentTimeMillis();
				// The list may have shrunk since this index was posted, so a stale index is
				// skipped.
				if (list.size() > msg.arg1) {
					list.get(msg.arg1).RunAnimation();
					if (list.get(msg.arg1).mState == STATE_OVER)
						list.remove(msg.arg1);
					// The next sleep is this step's own cost plus 10 ms; a step that took 5 ms
					// sets the pause to 15 ms.
					seept = (int) (System.currentTimeMillis() - t + 10);
				}
			}
				break;
			default:
				break;
			}
		}
	};

}
