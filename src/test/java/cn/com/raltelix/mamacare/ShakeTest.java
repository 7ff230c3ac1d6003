/*
 * Checks shake-for-a-menu from the nutrition tab. setUp registers a day-10 user and adds an
 * accelerometer to the shadow SensorManager, and shake() feeds that sensor two events the screen
 * treats as a shake. An accepted shake vibrates, finishes the shake screen and opens a result list
 * grouped by meal. There, a meal header checks its dishes and a dish opens the dish screen.
 * Screens are followed with NutritionRecordTest's follow and root helpers.
 */
package cn.com.raltelix.mamacare;

import static cn.com.raltelix.mamacare.NutritionRecordTest.follow;
import static cn.com.raltelix.mamacare.NutritionRecordTest.nutrition;
import static cn.com.raltelix.mamacare.NutritionRecordTest.root;
import static cn.com.raltelix.mamacare.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.raltelix.mamacare.model.Meal;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/** Shake for a menu, from the nutrition tab: job 27. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
	@Rule
	public TestSupport.Server server = new TestSupport.Server();

	/**
	 * The same sensor is registered in setUp and named in each event that shake() sends.
	 */
	Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	@Before
	public void setUp() {
		// Day 10 of pregnancy, with the phone number that NutritionRecordTest uses.
		registeredUser(NutritionRecordTest.PHONE, 10);
		SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(accelerometer); // the phone has one
	}

	/** The phone lying still, then jerked 60 ms later. */
	void shake(Context context) {
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Events are stamped in elapsed-realtime nanoseconds; the second comes 60,000,000 ns, that
		// is 60 ms, after the first.
		long t = SystemClock.elapsedRealtimeNanos();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9.8f })
				.setTimestamp(t).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 15, 15, -5 })
				.setTimestamp(t + 60000000L).build());
		// Lets the screen's response on the main looper run.
		ShadowLooper.idleMainLooper();
	}

	/** Scrolls the list until a shown row has the text. */
	static TextView seek(ListView list, String s) {
		// Stops once the text is found or every position has been selected once; returns null if
		// the text never appears.
		for (int i = 0; i < list.getCount() && text(list, s) == null; i++) {
			list.setSelection(i);
			// Lets the list lay out rows at the new position, since only laid-out rows can be
			// found.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		return text(list, s);
	}

	@Test
	public void shakeGivesAMenuByMeal() throws Exception {
		ActivityController<FrameMainLayout> main = nutrition();
		tap(text(root(main), "摇一摇"));
		ActivityController<FrameNutritiousShake> shakeScreen = follow(main, FrameNutritiousShake.class);
		shake(shakeScreen.get()); // too soon: shakes in the first 600 ms on screen do not count
		assertNull(shadowOf(shakeScreen.get()).getNextStartedActivity());
		shakeScreen.pause().stop().restart().start().resume(); // the screen turned off and on again
		Thread.sleep(700); // the screen times this by the wall clock
		// Also runs the main looper's work that is scheduled within the next second.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		shake(shakeScreen.get());
		Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
		// The accepted shake vibrates for 500 ms.
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
		assertTrue(shakeScreen.get().isFinishing());

		ActivityController<FrameNutritiousShakeResult> result = follow(shakeScreen, FrameNutritiousShakeResult.class);
		ListView menu = first(root(result), ListView.class);
		for (String meal : new String[] { "早餐", "午餐", "晚餐", "加餐" })
			assertNotNull(meal, seek(menu, meal));
		// Tapping the 午餐 header checks exactly the dishes whose meal is 2; the others stay
		// unchecked or null.
		tap(seek(menu, "午餐"));
		for (Meal dish : result.get().list)
			assertEquals(dish.getMeal() == 2, dish.getCheck() != null && dish.getCheck());

		// The first lunch dish in the list that backs the result screen's rows.
		Meal lunch = null;
		for (Meal dish : result.get().list)
			if (lunch == null && dish.getMeal() == 2)
				lunch = dish;
		tap(seek(menu, lunch.getFoodName()));
		ActivityController<FrameNutritiousRecordDish> dish = follow(result, FrameNutritiousRecordDish.class);
		assertNotNull(text(root(dish), lunch.getFoodName()));
		// On the dish screen, the meal label of the chosen dish is drawn in white.
		assertEquals(Color.WHITE, text(root(dish), "午餐").getCurrentTextColor());

		dish.get().onBackPressed();
		// The result screen is resumed by hand once the dish screen is closed.
		result.resume();
		// 重新摇 finishes the result screen and starts the shake screen again.
		tap(text(root(result), "重新摇"));
		assertTrue(result.get().isFinishing());
		follow(result, FrameNutritiousShake.class);
	}
}
