/*
 * Full-screen activity that shows a camera preview and records one clip, reporting the result to a
 * script function. onCreate builds the view tree in code, sizes the surface to the screen, creates
 * a MovieRecorder bound to the surface and the timer handler, and then applies the intent extras
 * through setView. Checking the toggle starts recording and passes the file path to the page's
 * code, taken from the VideoRecorder singleton. Unchecking stops recording and closes the activity
 * shortly after. While recording, the recorder posts elapsed seconds to the handler, which writes
 * them into the time label.
 */
package cfy.goo.cfytes.video;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cfy.goo.Page;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.code.execute.ExecCallFun;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class CfyCameraVideo extends Activity {

	/**
	 * Screen ratio from DisplayUtil, handed to the recorder in onCreate; it stays -1 until then.
	 */
	private float previewRate = -1f;// 预览的宽高比
	private MovieRecorder recorder;// 录制视频的类
	private Button change;// 切换摄像头的按钮
	private ToggleButton start_bt;// 开始录制的按钮
	private TextView time;
	private SurfaceView surface;// 显示预览图的控件
	private FileOutputStream os = null;
	private LinearLayout changeLayout;
	private FrameLayout frame;
	private LinearLayout linearLayout;
	private FrameLayout buttonLayout;
	/**
	 * funid and id come from intent extras in setView and are passed unchanged to every
	 * ExecCallFun call, on success and on error.
	 */
	private int funid;
	private int id;
	private VideoStartButtonImageView videoImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// init must run first, because it creates surface and every other view used below and
		// attaches them with addContentView.
		init();

		// The surface is stretched to the full screen size here; startPreview later reads this
		// width to work out the surface height.
		android.view.ViewGroup.LayoutParams params = surface.getLayoutParams();

		Point p = DisplayUtil.getScreenMetrics(this);
		params.width = p.x;
		params.height = p.y;
		Log.i("info", "width: " + p.x + "  height: " + p.y);
		previewRate = DisplayUtil.getScreenRate(this);
		Log.i("info", "oncreat previewRate: " + previewRate);
		surface.setLayoutParams(params);
		// The constructor registers the recorder as the surface's callback, so the camera is
		// opened only once the surface is created, after onCreate returns.
		recorder = new MovieRecorder(surface, handler, previewRate);
		// setView calls the recorder's setters, so it has to come after the recorder is built and
		// before any recording starts.
		setView();

		start_bt.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					try {
						// start throws IOException when MediaRecorder.prepare fails; the catch
						// below handles that case.
						recorder.start();

						// Precondition: a VideoRecorder must already have been built with a Page,
						// because getInstance returns whichever instance that constructor stored
						// last.
						Page page = VideoRecorder.getInstance().getPage();
						// On success the script function gets the full output path and status 1.
						ExecCallFun.CallFunctionByIndex(funid, page.theCoolCode,
								id, recorder.getName(), 1);

					} catch (IOException e) {
						e.printStackTrace();
						// A failed start reports the error with status 0 and leaves the button red.
						ExecCallFun.CallFunctionByIndex(funid, VideoRecorder
								.getInstance().getPage().theCoolCode, id, e.toString(), 0);
						return;
					} finally {
						if (os != null) {

							try {
								os.close();
								CfyResHelper.MyContext.runOnUiThread(new Runnable() {

									@Override
									public void run() {
									}
								});
							} catch (IOException e) {
								final String str = e.toString();
								CfyResHelper.MyContext.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Page page = VideoRecorder.getInstance().getPage();
										ExecCallFun.CallFunctionByIndex(funid,
												page.theCoolCode, id, str, 0);
									}
								});
								e.printStackTrace();
							}
						}
					}
					// Green marks an active recording; invalidate makes the button view run onDraw
					// again with the new color.
					videoImg.setColor(Color.GREEN);
					videoImg.invalidate();
				} else {
					// stop only schedules the real stop one second ahead, so the label and color
					// change before recording actually ends.
					recorder.stop();
					videoImg.setColor(Color.RED);
					videoImg.invalidate();
					time.setText("");
					// Finishing after 1.3 s gives the recorder's 1 s delayed stop time to run
					// first; onStop calls runStop again, which does nothing once the recorder is
					// null.
					Timer stopTimeer = new Timer();
					stopTimeer.schedule(new TimerTask() {

						@Override
						public void run() {
							CfyCameraVideo.this.finish();
						}
					}, 1300);

				}
			}

		});
		// change stops any recording in progress through runStop, then reopens the camera facing
		// the other way.
		change.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				recorder.change();
			}
		});

	}

	/**
	 * Missing int extras default to 0, which setSize and setBitRate ignore, so the recorder keeps
	 * 1280x720 and 524288.
	 */
	private void setView() {

		int resolution = this.getIntent().getIntExtra("resolution", 0);
		int rate = this.getIntent().getIntExtra("rate", 0);
		funid = this.getIntent().getIntExtra("funid", 0);
		String url = this.getIntent().getStringExtra("url");
		String format = this.getIntent().getStringExtra("format");
		id = this.getIntent().getIntExtra("id", 0);

		recorder.setSize(resolution);
		recorder.setBitRate(rate);
		recorder.setFile(url);
		recorder.setType(format);
	}

	/**
	 * Layers inside the black frame: the centered surface, a switch button at top right, and a
	 * bottom-centered column holding the time label and a 190 px box. The transparent toggle and
	 * the drawn button are stacked inside that box.
	 */
	private void init() {

		frame = new FrameLayout(CfyCameraVideo.this);
		surface = new SurfaceView(CfyCameraVideo.this);
		linearLayout = new LinearLayout(CfyCameraVideo.this);
		changeLayout = new LinearLayout(CfyCameraVideo.this);
		buttonLayout = new FrameLayout(CfyCameraVideo.this);
		change = new Button(CfyCameraVideo.this);
		start_bt = new ToggleButton(CfyCameraVideo.this);
		time = new TextView(CfyCameraVideo.this);
		videoImg = new VideoStartButtonImageView(CfyCameraVideo.this);

		addContentView(frame, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		frame.setBackgroundColor(Color.BLACK);
		// The surface starts at 0x0; onCreate then gives it the screen size.
		frame.addView(surface, new LayoutParams(0, 0));
		FrameLayout.LayoutParams flay = new FrameLayout.LayoutParams(
				frame.getLayoutParams());
		flay.gravity = Gravity.CENTER;
		surface.setLayoutParams(flay);
		frame.addView(changeLayout, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		changeLayout.setGravity(Gravity.RIGHT);
		changeLayout.addView(change, new LayoutParams(82, 80));
		change.setPadding(0, 10, 10, 0);
		change.setBackgroundResource(android.R.drawable.ic_popup_sync);
		frame.addView(linearLayout, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(time, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		time.setTextSize(18);
		time.setText("");
		linearLayout.addView(buttonLayout,
				new LayoutParams(190, 190));
		buttonLayout.addView(start_bt, new LayoutParams(120, 120));
		start_bt.setTextOff("");
		start_bt.setTextOn("");
		start_bt.setText("");
		start_bt.setBackgroundResource(Color.parseColor("#00000000"));
		FrameLayout.LayoutParams flayPa = new FrameLayout.LayoutParams(
				buttonLayout.getLayoutParams());
		flayPa.gravity = Gravity.CENTER;
		start_bt.setLayoutParams(flayPa);

		buttonLayout.addView(videoImg, new LayoutParams(120, 120));
		// videoImg reuses flayPa and is added after start_bt, so it is centered in the same box
		// and drawn on top of the toggle.
		videoImg.setLayoutParams(flayPa);

	}

	/**
	 * The recording stops at once here, with no delay, and the camera is released whenever the
	 * activity leaves the screen, including after finish.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		recorder.runStop();
		recorder.stopPreview();
	}

	// 显示已录制的时长
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what is the elapsed second count. For example, 75 gives m=1 and s=15, shown as
			// "00:01:15", while 5 gives "00:00:05".
			int s = msg.what;
			if(s/60>0){
				int m = s/60;
				s = s%60;
				if (s < 10) {
					time.setText( "00:0"+ m + ":"+ "0" + s );
				} else {
					time.setText("00:0"+ m + ":" + s);
				}
			} else if (s < 10) {
				time.setText("00:00"+ ":"+ "0" + s );
			} else {
				time.setText("00:00"+ ":" + s);
			}
		}
	};
}
