package cn.com.raltelix.mamacare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.raltelix.mamacare.service.UploadService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

/** The walk tab; its helpers below also serve WalkAlarmTest, SettingsTest and ClubAndProductsTest. */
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
	public void openWalkTab() throws Exception {
		sensors = shadowOf((SensorManager) TestSupport.app().getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		main = launch(PHONE);
		TestSupport.data().putPreference("USER_HEIGH", "160");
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
		click(main, "好孕开走");
		for (int i = 0; i < 20; i++)
			shake();
		TestSupport.waitFor(() -> find(main.getWindow().getDecorView(), "20") != null);
		click(main, "停止");
		runUploads();
		TestSupport.waitFor(() -> server.server.userData(PHONE).contains("\"stepCount\":20"));
		assertTrue(server.server.userData(PHONE).contains("\"km\":0.001")); // (160 - 100) * 20 / 1e6
		click(main, "回顾");
		Activity review = next(main);
		assertNotNull(find(review.getWindow().getDecorView(), "今日"));
		assertNotNull(find(review.getWindow().getDecorView(), "20"));
	}

	@Test
	public void lockedWalkIgnoresBackUnlocksBySlideStopsWhenStillAndClears() {
		click(main, "好孕开走");
		shake();
		View stop = find(main.getWindow().getDecorView(), "停止");
		ViewGroup row = (ViewGroup) stop.getParent();
		row.getChildAt(row.indexOfChild(stop) - 1).performClick(); // the lock beside "停止"
		ViewGroup content = main.findViewById(android.R.id.content);
		ViewGroup mask = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		assertEquals(View.VISIBLE, mask.getVisibility());
		assertNull(find(main.getWindow().getDecorView(), "停止"));
		main.onBackPressed();
		assertFalse(main.isFinishing());
		View slider = mask.getChildAt(1);
		float width = slider.getLayoutParams().width;
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 10, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, width - 1, 10, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, width - 1, 10, 0));
		assertEquals(View.GONE, mask.getVisibility());
		assertNotNull(find(main.getWindow().getDecorView(), "停止"));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(61)); // the phone lies still
		TestSupport.waitFor(() -> find(main.getWindow().getDecorView(), "好孕开走") != null);
		assertNotNull(find(main.getWindow().getDecorView(), "1"));
		click(main, "清空");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否确定要删除今日的累计数据?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> true);
		assertNotNull(find(main.getWindow().getDecorView(), "00:00:00"));
		assertNotNull(find(main.getWindow().getDecorView(), "0"));
	}

	/** The registered user, whom the server knows, opens the app from its launcher: the main screen. */
	static Activity launch(String phone) throws Exception {
		TestSupport.registeredUser(phone, 100);
		String due = new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(TestSupport.data().getPreference("USER_BORN_TIME")));
		post("/User/APPRegister", "userId=" + phone + "&nickname=%E5%B0%8F%E9%9B%A8&estimatedChildbirth=" + due);
		Activity launcher = Robolectric.buildActivity(FrameMain.class).setup().get();
		TestSupport.waitFor(() -> !TestSupport.data().getPreference("USER_ALARM_DAILY", "").isEmpty()); // profile synced
		return next(launcher);
	}

	/** The banner's left picture opens the side menu; then the item. */
	static void menu(Activity main, String item) {
		FrameMainLayout.btnLeft.performClick();
		click(main, item);
	}

	/** The screen the activity started last, as Android opens it. */
	static Activity next(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(shadowOf(next).getIntentClass().asSubclass(Activity.class), next).setup().get();
	}

	/** Runs the UploadService that screens started, as Android would. */
	static void runUploads() {
		Intent started;
		while ((started = shadowOf(TestSupport.app()).getNextStartedService()) != null)
			if (UploadService.class.getName().equals(started.getComponent().getClassName()))
				Robolectric.buildService(UploadService.class, started).create().startCommand(0, 1);
	}

	/** A form posted to the stand-in server, as the app posts it; the answer's text. */
	static String post(String path, String form) {
		try {
			HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8765" + path).openConnection();
			http.setDoOutput(true);
			http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
			return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A tap on the text: the first clickable view from it upwards takes it. */
	static void click(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		while (!v.isClickable())
			v = (View) v.getParent();
		v.performClick();
		TestSupport.waitFor(() -> true);
	}

	/** The view a number of places after a label in its row. */
	static View beside(Activity a, String label, int offset) {
		View l = find(a.getWindow().getDecorView(), label);
		ViewGroup row = (ViewGroup) l.getParent();
		return row.getChildAt(row.indexOfChild(l) + offset);
	}

	/** The shown view whose text is the given one, as a user finds it. */
	static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().trim().equals(text))
			return v;
		return first(v, view -> find(view, text));
	}

	/** The first view of a type, depth first. */
	static <T extends View> T first(View v, Class<T> type) {
		return type.isInstance(v) ? type.cast(v) : first(v, view -> first(view, type));
	}

	private static <T> T first(View v, java.util.function.Function<View, T> inChild) {
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = inChild.apply(((ViewGroup) v).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
