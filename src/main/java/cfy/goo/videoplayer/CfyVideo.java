/*
 * A full-screen activity that plays the Videoplayer passed in its intent under the extra "PLAYER".
 * onCreate stores the screen size and a fit scale in static fields, builds the VideoSDK view and
 * then posts a message. The handler reads that message and hands the player to the view; if that
 * throws a VideoException, the activity finishes. onDestroy closes the view.
 */
package cfy.goo.videoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import cfy.goo.videoplayer.data.Videoplayer;
import cfy.goo.videoplayer.tools.VideoException;

public class CfyVideo extends Activity {
	private boolean isExit = false;
	private boolean isStarted = true;
	/**
	 * Scale, Width and Height are static, so other classes read them without a reference to the
	 * activity; MyVideo sizes itself from Width and Height.
	 */
	public static double Scale;
	public static int Width;
	public static int Height;
	public static final int DEFAULT_WIDTH = 960;
	public static final int DEFAULT_HEIGHT = 640;
	private VideoSDK videoView;
	private CfyVideo getactivity() {
		return this;
	}

	Handler myHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				// The extra is cast to Videoplayer, so the intent must carry that type under
				// "PLAYER".
				Videoplayer player = (Videoplayer) getIntent()
						.getSerializableExtra("PLAYER");
				try {
					videoView.SetVideo(player);
				} catch (VideoException e) {
					Exit();
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Width = getWindowManager().getDefaultDisplay().getWidth();
		Height = getWindowManager().getDefaultDisplay().getHeight();
		double sw = Width / (double) DEFAULT_WIDTH;
		double sh = Height / (double) DEFAULT_HEIGHT;
		// The smaller of the two ratios is taken so a 960x640 design fits inside the screen. On
		// 1920x1080, sw is 2.0 and sh is 1.6875, so Scale is 1.6875.
		Scale = sw > sh ? sh : sw;
		Log.v("onCreate::::::", "宽" + Width + "高" + Height + "比例" + Scale);
		Log.v("onCreate::::::", "开始创建播放器");
		videoView = new VideoSDK(this);
		Log.v("onCreate::::::", "开始添加播放器");
		setContentView(videoView);
		Log.v("onCreate::::::", "创建完成");
		// Posting the message instead of calling SetVideo directly defers it until the message
		// loop runs, after onCreate has returned.
		myHandler.sendEmptyMessage(0);

	}

	public void Exit() {
		finish();
	}

	/**
	 * Closing the view first lets it release its player before the activity is torn down.
	 */
	protected void onDestroy() {
		videoView.Close();
		super.onDestroy();
	}

}
