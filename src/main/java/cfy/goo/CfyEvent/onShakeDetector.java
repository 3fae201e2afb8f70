package cfy.goo.CfyEvent;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer and calls the registered listener when the phone is shaken.
 * Readings are compared at most every 100 ms (by the events' timestamps); the change of the
 * acceleration vector between two compared readings, in m/s^2 divided by the milliseconds between
 * them and times 10000, is the shake speed. A speed above shakeThreshold is a shake; for example,
 * a change of 25 m/s^2 in 100 ms gives 2500.
 */
public class onShakeDetector {
	private static final long UPDATE_INTERVAL_MS = 100;

	public interface OnShakeListener {
		void onShake();
	}

	public int shakeThreshold = 2000;

	private SensorManager sensorManager;
	private OnShakeListener listener;
	private boolean hasBase;
	private long lastTime;
	private float lastX, lastY, lastZ;

	private SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			long now = event.timestamp / 1000000;
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			// The first reading after start only sets the base.
			if (!hasBase) {
				hasBase = true;
				lastTime = now;
				lastX = x;
				lastY = y;
				lastZ = z;
				return;
			}
			long interval = now - lastTime;
			if (interval < UPDATE_INTERVAL_MS) {
				return;
			}
			float dx = x - lastX;
			float dy = y - lastY;
			float dz = z - lastZ;
			lastTime = now;
			lastX = x;
			lastY = y;
			lastZ = z;
			double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
			if (speed > shakeThreshold && listener != null) {
				listener.onShake();
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public onShakeDetector(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	// The detector calls one listener: the one registered last.
	public void registerOnShakeListener(OnShakeListener listener) {
		this.listener = listener;
	}

	// Starts listening to the accelerometer; the next reading becomes the new base.
	public void start() {
		hasBase = false;
		sensorManager.registerListener(sensorListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		sensorManager.unregisterListener(sensorListener);
	}
}
