/*
 * Drives a Camera and a MediaRecorder over one SurfaceView. As the surface's callback it opens a
 * camera and starts the preview when the surface is created, and stops recording and releases the
 * camera when the surface is destroyed. start hands the unlocked camera to a new MediaRecorder,
 * writes a file named after the current time into the target folder, and runs a one-second timer
 * that sends the count to the handler. The setters for size, bit rate, folder and format only take
 * effect if they are called before start. cameraPosition records which camera is currently open.
 */
package cfy.goo.cfytes.video;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MovieRecorder implements SurfaceHolder.Callback {

	private MediaRecorder recorder;
	private File movieFile;
	/**
	 * Default output folder; setFile replaces it with any non-empty path.
	 */
	private String SDCARD_DIR = Environment.getExternalStorageDirectory()
			+ "/movieDemo";
	private SurfaceHolder mHolder;
	/**
	 * Elapsed seconds, incremented on the timer thread and reset to 0 in runStop.
	 */
	private int time = 0;
	private SurfaceView surfaceView;
	private Handler handler;
	private Timer timer;
	// 文件保存的格式
	private int type = 1;

	// 视频的宽度
	private int width = 1280;
	private int height = 720;
	// 视频的存储速度
	private int bitRate = 524288;
	private boolean isPreviewing = false;
	private Camera.Parameters mParams;
	private Camera mCamera;
	private float mPreviwRate = -1f;
	private String fileName;
	private boolean isRerdering;
	private int cameraPosition = 1;// 0是前置 1是后置
	/**
	 * The delay timer created by stop; runStop cancels it, so a direct runStop from onStop or
	 * surfaceDestroyed also ends the pending one.
	 */
	private Timer stopTimeer;

	public MovieRecorder(SurfaceView surfaceView, Handler handler,
			float previewRate) {
		this.surfaceView = surfaceView;
		this.handler = handler;
		this.mPreviwRate = previewRate;
		mHolder = surfaceView.getHolder();
		mHolder.addCallback(this);
	}

	// 开始
	public void start() throws IOException {
		// Once the recorder owns the camera, the app's own preview is over; clearing this flag
		// lets the next startPreview open a fresh preview instead of returning early.
		isPreviewing = false;
		recorder = new MediaRecorder();
		// unlock must come before setCamera so MediaRecorder can take the camera. The back camera
		// also stops its preview and switches to "auto" focus first.
		if (cameraPosition == 0) {
			mCamera.unlock();
			recorder.setCamera(mCamera);

		} else {
			mCamera.stopPreview();
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setFocusMode("auto");
			mCamera.setParameters(parameters);
			mCamera.unlock();
			recorder.setCamera(mCamera);
		}
		/* 设置视频源 */
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		// The orientation hint is stored in the file: 270 for the front camera, 90 for the back.
		if (cameraPosition == 0)
			recorder.setOrientationHint(270);
		else
			recorder.setOrientationHint(90);
		/* 设置音频源 */
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// MediaRecorder needs this order: sources, then output format, then encoders, size and bit
		// rate, output file, prepare and start. setType only ever stores MPEG_4 or THREE_GPP, so
		// one case always matches.
		switch (type) {
		case MPEG_4:
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			break;
		case THREE_GPP:
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			break;
		}
		/* 设置视频文件的编码为H.264 */
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		/* 设置音频文件的编码为AAC */
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		/* 设置视频尺寸 */
		if (cameraPosition == 0)
			recorder.setVideoSize(width, height);
		else
			recorder.setVideoSize(width, height);
		/* 设置视频编码比特率 */

		recorder.setVideoEncodingBitRate(bitRate);
		if (cameraPosition == 1)
			recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());

		// The file name is the current time down to the second plus .mp4 or .3gp, written into
		// SDCARD_DIR; missing folders are created, parents included.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd-HH-mm-ss");
		Date curDate = new Date();
		String str = dateFormat.format(curDate);
		File path = new File(SDCARD_DIR);
		if (!path.exists()) {
			path.mkdirs();
		}
		StringBuilder bui = new StringBuilder();
		bui.append(str);
		switch (type) {
		case MPEG_4:
			bui.append(".mp4");
			break;
		case THREE_GPP:
			bui.append(".3gp");
			break;
		}
		fileName = bui.toString();
		movieFile = new File(path, fileName);
		/* 设置输出文件 */
		recorder.setOutputFile(movieFile.toString());
		Log.i("info", movieFile.toString());
		/* 准备录制 */
		try {
			recorder.prepare();
		} catch (IOException e) {
			// The recorder is dropped and the camera locked again, so a later stop does nothing.
			recorder.release();
			recorder = null;
			mCamera.lock();
			throw e;
		}
		/* 开始录制 */
		recorder.start();
		isRerdering = true;
		// With no initial delay and a 1000 ms period, the first tick sends 1 at once. Later ticks
		// send 2, 3 and so on, and the handler's thread updates the label.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				time++;
				Message msg = Message.obtain();
				msg.what = time;
				handler.sendMessage(msg);
			}
		}, 0, 1000);
	}

	// 判断sd卡是否已挂载
	public boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	// 停止
	public void stop() {
		// The real stop happens 1 s later, in runStop on the timer's thread.
		stopTimeer = new Timer();
		stopTimeer.schedule(new TimerTask() {

			@Override
			public void run() {
				runStop();
			}
		}, 1000);
	}

	/**
	 * Synchronized because it is reached from the stop timer's thread and from the main thread
	 * (onStop, surfaceDestroyed, change). Only the front camera is locked again here.
	 */
	public synchronized void runStop() {
		// recorder is null before any start and after a stop, so calls at those points do
		// nothing. change() relies on this when it calls runStop() before the first
		// recording.
		if (recorder != null) {
			timer.cancel();
			if (stopTimeer != null)
				stopTimeer.cancel();

			recorder.stop();
			Log.i("info", "stop");
			recorder.release();
			if (cameraPosition == 0)
				mCamera.lock();
			time = 0;
			recorder = null;
			Log.i("info", "stop");

		}
	}

	/**
	 * Returns the full path of the last file set up by start, so it is only meaningful after
	 * start.
	 */
	public String getName() {
		return movieFile.toString();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The position is flipped here so that change flips it back. Example: the default 1
		// becomes 0, change then looks for a back camera, opens it and sets 1.
		if (cameraPosition == 1) {
			this.cameraPosition = 0;
		} else {
			this.cameraPosition = 1;
		}
		change();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i("info", "surfaceChanged");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The recording stops now, before the camera it uses is released.
		runStop();
		stopPreview();
	}

	/**
	 * The loop opens the first camera facing the other way from cameraPosition. If none exists,
	 * nothing is stopped and the current camera stays open.
	 */
	public void change() {
		runStop();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int cameraCount = 0;
		cameraCount = Camera.getNumberOfCameras(); // get cameras number

		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
			if (this.cameraPosition == 1) {
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					stopPreview();
					mCamera = Camera.open(camIdx);
					startPreview(mHolder, mPreviwRate);
					this.cameraPosition = 0;
					break;
				}
			} else {
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					stopPreview();
					mCamera = Camera.open(camIdx);
					startPreview(mHolder, mPreviwRate);
					this.cameraPosition = 1;
					break;
				}
			}
		}
	}

	/**
	 * 开始预览
	 *
	 */
	public void startPreview(SurfaceHolder holder, float previewRate) {
		Log.i("info", "doStartPreview...");
		// When a preview is already running, this call stops it and returns without restarting it;
		// isPreviewing stays true.
		if (isPreviewing) {
			this.mCamera.stopPreview();

			return;
		}
		if (this.mCamera != null) {
			{
				this.mParams = this.mCamera.getParameters();

				CamParaUtil.getInstance().printSupportPictureSize(mParams);
				CamParaUtil.getInstance().printSupportPreviewSize(mParams);

				// 设置预览照片的大小
				Log.i("info", "previewRate: " + previewRate);
				// CamParaUtil.getSize chooses the preview size from the camera's supported sizes;
				// previewRate is only logged and stored.
				Camera.Size previewSize = CamParaUtil.getInstance().getSize(
						this.mParams.getSupportedPreviewSizes());

				this.mParams.setPreviewSize(previewSize.width,
						previewSize.height);
				this.mCamera.setDisplayOrientation(90);

				CamParaUtil.getInstance().printSupportFocusMode(mParams);

				List<String> focusModes = this.mParams.getSupportedFocusModes();
				// Continuous video focus is set only when the camera lists it.
				if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
					this.mParams
							.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				}
				this.mCamera.setParameters(mParams);
				// The camera's preview width is its long side and the display is turned 90
				// degrees, so height = width × ratio keeps the picture's shape. Example: a
				// 1280x720 preview gives 1.777…, so a 1080 px wide surface gets 1920 px.
				double tt = (double) this.mParams.getPreviewSize().width
						/ (double) this.mParams.getPreviewSize().height;
				// 按预览尺寸的比例设置surfaceview的宽高
				int wwww = this.surfaceView.getLayoutParams().width;
				Log.i("info", "wwwww====" + wwww + "   tttttt=====" + tt);

				int hhhh = (int) (wwww * tt);

				ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
				params.width = wwww;
				params.height = hhhh;
				surfaceView.setLayoutParams(params);
				// A failure here is only printed; isPreviewing is still set to true.
				try {
					mCamera.setPreviewDisplay(surfaceView.getHolder());
					mCamera.startPreview();// 开启预览
				} catch (IOException e) {
					e.printStackTrace();
				}
				this.isPreviewing = true;
				this.mPreviwRate = previewRate;

				// The parameters are read again so the log shows what the camera actually
				// accepted.
				this.mParams = mCamera.getParameters(); // 重新get一次
				Log.i("info", "最终设置:PreviewSize--With = "
						+ mParams.getPreviewSize().width + "Height = "
						+ mParams.getPreviewSize().height);

			}

		}

	}

	/**
	 * 停止预览，释放Camera
	 */
	public void stopPreview() {

		// Releases the camera as well as stopping the preview; once mCamera is null, further calls
		// do nothing.
		if (this.mCamera != null) {
			// 停止预览

			this.mCamera.stopPreview();

			this.isPreviewing = false;

			this.mCamera.release();

			this.mCamera = null;

		}

	}

	/**
	 * The comparison is exact and case-sensitive; anything other than "mp4" or "3gp" falls back to
	 * MPEG_4.
	 */
	public void setType(String format) {
		if (format.equals("mp4")) {
			type = MPEG_4;
		} else if (format.equals("3gp")) {
			type = THREE_GPP;
		} else {
			type = MPEG_4;
			Log.i("info", "type===" + type);
		}
	}

	/**
	 * Only 1, 2 and 3 map to sizes; any other value keeps the current size, which is 1280x720 by
	 * default.
	 */
	public void setSize(int resolution) {
		if (resolution == 1) {
			width = 1280;
			height = 720;
		} else if (resolution == 2) {
			width = 800;
			height = 480;
		} else if (resolution == 3) {
			width = 640;
			height = 368;
		}
		Log.i("info", "resolution===" + resolution);
	}

	public void setFile(String fileName) {
		Log.i("info", "fileName=" + fileName);
		// An empty path keeps the current folder.
		if (fileName.length() == 0) {
			Log.i("info", "SDCARD_DIRnull= " + SDCARD_DIR);
		} else {
			SDCARD_DIR = fileName;
			Log.i("info", "SDCARD_DIR= " + SDCARD_DIR);
		}
	}

	/**
	 * 1, 2 and 3 give 1048576, 524288 and 262144 bits per second; any other value keeps the
	 * current rate.
	 */
	public void setBitRate(int rate) {
		if (rate == 1) {
			bitRate = 1048576;
		} else if (rate == 2) {
			bitRate = 524288;
		} else if (rate == 3) {
			bitRate = 262144;
		}
		Log.i("info", "rate===" + rate);
	}

	/**
	 * Final fields with constant initializers count as constant expressions, so start and setType
	 * can use them as switch labels.
	 */
	private final int MPEG_4 = 1;
	private final int THREE_GPP = 2;
}
