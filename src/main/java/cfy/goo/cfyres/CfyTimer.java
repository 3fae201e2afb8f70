/*
 * Runs a callback once after a delay in milliseconds. Call creates a fresh CfyTimer per request,
 * and the Handler built in myThread.run posts message 0, which invokes that timer's callback.
 */
package cfy.goo.cfyres;

import android.os.Handler;
import android.os.Message;

public class CfyTimer {

	private int delay = 0;
	private CfyReCall callback;
	private static CfyTimer instance;

	private CfyTimer() {

	}

	public static CfyTimer Get() {
		if (instance == null)
			instance = new CfyTimer();
		return instance;
	}

	public void Call(CfyReCall call, int time) {
		CfyTimer timer = new CfyTimer();
		timer.delay = time;
		timer.callback = call;
		// run executes on the calling thread, so the Handler is bound to that thread's Looper and
		// the callback runs there.
		new myThread(timer).run();
	}

	class MyHandler extends Handler {
		CfyTimer timer;

		public MyHandler(CfyTimer t) {
			timer = t;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				timer.callback.Call();
				break;
			}
			super.handleMessage(msg);
		}
	}

	class myThread implements Runnable {
		CfyTimer timer;

		public myThread(CfyTimer t) {
			timer = t;
		}

		@Override
		public void run() {
			new MyHandler(timer).sendEmptyMessageDelayed(0, timer.delay);
		}
	}

}
