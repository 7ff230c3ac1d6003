package cn.com.raltelix.mamacare.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Shake detector on the accelerometer. It listens from construction until stop(), and again after
 * start(). A shake is a
 * change of acceleration fast enough: the summed change of the three axes (m/s²) since the last
 * sample, per ms, times 10000, at least the threshold. Samples are taken at most every 50 ms, and
 * two shakes are reported at least interval ms apart. Listeners are called on the main thread.
 */
public class SensorManagerHelper implements SensorEventListener {
	private static final int SAMPLE_MS = 50;

	public interface OnShakeListener {
		void onShake();
	}

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	// defaults: a firm shake of the hand, reported every time
	private int threshold = 2000;
	private int interval = 0;
	private float lastX, lastY, lastZ;
	private long lastSampleTime = -1;
	private long lastShakeTime = -1;

	public SensorManagerHelper(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void start() {
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null)
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * @param threshold speed of change that counts as a shake (see the class comment); lower is more
	 *            sensitive
	 * @param interval least ms between two reported shakes
	 */
	public void configure(int threshold, int interval) {
		this.threshold = threshold;
		this.interval = interval;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void stop() {
		if (sensorManager != null)
			sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = event.timestamp / 1000000;
		float x = event.values[0], y = event.values[1], z = event.values[2];
		if (lastSampleTime < 0) {
			lastSampleTime = now;
			lastX = x;
			lastY = y;
			lastZ = z;
			return;
		}
		long diff = now - lastSampleTime;
		if (diff < SAMPLE_MS)
			return;
		double speed = (Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ)) / diff * 10000;
		lastSampleTime = now;
		lastX = x;
		lastY = y;
		lastZ = z;
		if (speed >= threshold && (lastShakeTime < 0 || now - lastShakeTime >= interval)) {
			lastShakeTime = now;
			if (onShakeListener != null)
				onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
