package cfy.goo.cfytes.video;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

/**
 * Logs the camera's supported sizes and focus modes, and picks the preview size.
 */
public class CamParaUtil {
	private static final String TAG = "CamParaUtil";
	private static CamParaUtil instance;

	private CamParaUtil() {
	}

	public static synchronized CamParaUtil getInstance() {
		if (instance == null) {
			instance = new CamParaUtil();
		}
		return instance;
	}

	// The largest supported size by area (the sharpest preview); the first one on a tie.
	public Camera.Size getSize(List<Camera.Size> list) {
		Camera.Size best = list.get(0);
		for (Camera.Size s : list) {
			if (s.width * s.height > best.width * best.height) {
				best = s;
			}
		}
		return best;
	}

	public void printSupportPictureSize(Camera.Parameters params) {
		for (Camera.Size s : params.getSupportedPictureSizes()) {
			Log.i(TAG, "pictureSize: width = " + s.width + " height = " + s.height);
		}
	}

	public void printSupportPreviewSize(Camera.Parameters params) {
		for (Camera.Size s : params.getSupportedPreviewSizes()) {
			Log.i(TAG, "previewSize: width = " + s.width + " height = " + s.height);
		}
	}

	public void printSupportFocusMode(Camera.Parameters params) {
		for (String mode : params.getSupportedFocusModes()) {
			Log.i(TAG, "focusMode: " + mode);
		}
	}
}
