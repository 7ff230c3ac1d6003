package cn.com.raltelix.mamacare.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SensorManagerHelperTest {
	private ShadowSensorManager sensors;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	@Test
	public void listensFromConstructionUntilStop() {
		SensorManagerHelper helper = new SensorManagerHelper(RuntimeEnvironment.getApplication());
		assertTrue(sensors.hasListener(helper));
		helper.stop();
		assertFalse(sensors.hasListener(helper));
	}
}
