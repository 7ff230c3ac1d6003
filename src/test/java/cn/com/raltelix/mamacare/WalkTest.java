package cn.com.raltelix.mamacare;

import static cn.com.raltelix.mamacare.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.raltelix.mamacare.model.WalkRecord;
import cn.com.raltelix.mamacare.service.UploadService;

import grandroid.database.FaceData;
import grandroid.database.GenericHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

/** The walk tab; its launch also serves WalkAlarmTest, SettingsTest and ClubAndProductsTest. */
@RunWith(RobolectricTestRunner.class)
// The step counter reads System.currentTimeMillis(); instrumented, that is Robolectric's clock.
@Config(instrumentedPackages = "cn.com.raltelix.mamacare.service")
public class WalkTest {
	static final String PHONE = "13800138029";
	@Rule
	public TestSupport.Server server = new TestSupport.Server();
	ShadowSensorManager sensors;
	Sensor accelerometer;
	Activity main;
	long shakeAt = 1000;

	@Before
	public void openWalkTab() {
		sensors = shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		main = launch(PHONE);
		data().putPreference("USER_HEIGH", "160");
		menu(main, "好孕开走");
	}

	/** One quick jolt of the phone, 700 ms after the last. */
	void shake() {
		for (float z : new float[] { 9.8f, 14f }) {
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { 0, 0, z }).setTimestamp(shakeAt * 1000000).build());
			shakeAt += 350;
		}
	}

	@Test
	public void stepsAreCountedUploadedAndReviewed() {
		tap(text(main, "好孕开走"));
		// The "计步中..." notification's tap brings the main screen back on the walk tab.
		Notification walking = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		Intent back = shadowOf(walking.contentIntent).getSavedIntent();
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
		((FrameMainLayout) main).onNewIntent(back);
		assertNotNull(text(main, "停止"));
		for (int i = 0; i < 20; i++)
			shake();
		waitFor(() -> text(main, "20") != null);
		tap(text(main, "停止"));
		run(UploadService.class);
		waitFor(() -> server.server.userData(PHONE).contains("\"stepCount\":20"));
		assertTrue(server.server.userData(PHONE).contains("\"km\":0.0012}")); // (160 - 100) * 20 / 1e6
		// yesterday's long walk
		new GenericHelper<WalkRecord>(new FaceData(app(), "Weyth"), WalkRecord.class).insert(new WalkRecord(3950, 3600,
				PregnancyTimeTest.day(-1), 2.37));
		tap(text(main, "回顾"));
		Activity review = next(main, FrameWalkRecord.class).get();
		assertNotNull(text(review, "今日"));
		assertNotNull(text(review, "20"));
		assertNotNull(text(review, "2.4公里"));
	}

	@Test
	public void lockedWalkIgnoresBackUnlocksBySlideStopsWhenStillAndClears() {
		tap(text(main, "好孕开走"));
		shake();
		beside(main, "停止", -1).performClick(); // the lock beside "停止"
		ViewGroup content = main.findViewById(android.R.id.content);
		ViewGroup mask = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		assertEquals(View.VISIBLE, mask.getVisibility());
		assertNull(text(main, "停止"));
		main.onBackPressed();
		assertFalse(main.isFinishing());
		View slider = mask.getChildAt(1);
		float width = slider.getLayoutParams().width;
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 10, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, width - 1, 10, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, width - 1, 10, 0));
		assertEquals(View.GONE, mask.getVisibility());
		assertNotNull(text(main, "停止"));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(61)); // the phone lies still
		waitFor(() -> text(main, "好孕开走") != null);
		assertNotNull(text(main, "1"));
		tap(text(main, "清空"));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否确定要删除今日的累计数据?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertNotNull(text(main, "00:00:00"));
		assertNotNull(text(main, "0"));
	}

	/** The registered user, whom the server knows, opens the app from its launcher: the main screen, profile synced. */
	static FrameMainLayout launch(String phone) {
		registeredUser(phone, 100);
		knownToServer("nickname", "小雨");
		FrameMainLayout main = TestSupport.launch();
		waitFor(() -> !data().getPreference("USER_ALARM_DAILY", "").isEmpty());
		return main;
	}
}
