package cfy.goo.widget.goo.coolfay;

import android.os.Handler;
import android.os.Looper;

/**
 * Finishes a pull-to-refresh off the main thread and answers on the main thread.
 */
public class Refresh {

	public interface Callback {
		void response();
	}

	public void run(final Callback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.response();
					}
				});
			}
		}).start();
	}
}
