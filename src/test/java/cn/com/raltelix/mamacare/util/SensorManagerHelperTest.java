package cn.com.raltelix.mamacare.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SensorManagerHelperTest {
	private ShadowSensorManager sensors;
	private Sensor accelerometer;
	private int shakes;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
	}

	private void send(long ms, float x, float y, float z) {
		SensorEvent event = SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, y, z})
				.setTimestamp(ms * 1000000).build();
		sensors.sendSensorEventToListeners(event);
	}

	@Test
	public void listensFromConstructionUntilStop() {
		SensorManagerHelper helper = new SensorManagerHelper(RuntimeEnvironment.getApplication());
		assertTrue(sensors.hasListener(helper));
		helper.stop();
		assertFalse(sensors.hasListener(helper));
	}

	@Test
	public void reportsFastChangesAtMostOncePerInterval() {
		// as AccelerometerService counts steps: threshold 80, 600 ms apart
		SensorManagerHelper helper = new SensorManagerHelper(RuntimeEnvironment.getApplication());
		helper.configure(80, 600);
		helper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
			@Override
			public void onShake() {
				shakes++;
			}
		});
		send(1000, 0, 0, 9.8f);
		send(1100, 0, 0, 9.81f); // still: 0.01 m/s² in 100 ms
		assertEquals(0, shakes);
		send(1200, 2, 1, 11); // 4.2 m/s² in 100 ms: 420
		assertEquals(1, shakes);
		send(1300, 0, 0, 9.8f); // too soon after the last shake
		assertEquals(1, shakes);
		send(1800, 2, 1, 11);
		assertEquals(2, shakes);
		helper.stop();
	}
}
