/*
 * Checks the settings screen that the side menu opens over a registered user's main screen. Back
 * runs the checks: an empty nickname, a bad height or a bad weight gives a toast, and back
 * finishes the screen even when the nickname is refused, so each case reopens settings. A valid
 * edit is uploaded to the server, and switching reminders off changes what AlarmService schedules
 * once main resumes.
 */
package cn.com.raltelix.mamacare;

import static cn.com.raltelix.mamacare.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.com.raltelix.mamacare.model.Alarm;
import cn.com.raltelix.mamacare.service.AlarmService;

import grandroid.database.FaceData;
import grandroid.database.GenericHelper;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	static final String PHONE = "13800138032";
	@Rule
	public TestSupport.Server server = new TestSupport.Server();
	Activity main;

	@Before
	public void openApp() {
		// WalkTest.launch opens the main screen for PHONE before each test.
		main = WalkTest.launch(PHONE);
	}

	/**
	 * Each call builds a new FrameSideUser on top of the same main.
	 */
	Activity openSettings() {
		menu(main, "个人设置");
		return next(main, FrameSideUser.class).get();
	}

	@Test
	public void checksNicknameAndHeightAndSendsValidEdits() {
		Activity settings = openSettings();
		((EditText) beside(settings, "妈妈昵称 ：", 1)).setText("");
		// Back is where the screen checks its fields and saves them.
		settings.onBackPressed();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		assertTrue(settings.isFinishing());

		settings = openSettings();
		((EditText) beside(settings, "身高：", 1)).setText("400");
		settings.onBackPressed();
		assertEquals("身高输入错误", ShadowToast.getTextOfLatestToast());

		settings = openSettings();
		((EditText) beside(settings, "孕前体重：", 1)).setText("99999999999"); // too long for an int
		settings.onBackPressed();
		assertEquals("体重输入错误", ShadowToast.getTextOfLatestToast());

		settings = openSettings();
		((EditText) beside(settings, "身高：", 1)).setText("160");
		((EditText) beside(settings, "孕前体重：", 1)).setText("55");
		// A touch-down event on the province view opens the province list dialog.
		beside(settings, "所在地 ：", 1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		ShadowAlertDialog provinces = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		provinces.clickOnItem(Arrays.asList(provinces.getItems()).indexOf("上海"));
		beside(settings, "每日好孕", 2).performClick(); // switched off
		// The switches sit two places after their labels; this one turns the weight reminders off,
		// as the type=4 check below confirms.
		beside(settings, "体重", 2).performClick();
		shadowOf(app()).clearStartedServices(); // the main screen's start is past
		settings.onBackPressed();
		// Back on the main screen, the reminders that are on are scheduled again, and only they.
		((FrameMainLayout) main).onResume();
		run(AlarmService.class);
		GenericHelper<Alarm> alarms = new GenericHelper<Alarm>(new FaceData(app(), "Weyth"), Alarm.class);
		// The request code of every scheduled alarm must name a row that is switched on.
		for (ScheduledAlarm a : shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms())
			assertEquals(1, (int) alarms.selectSingle(shadowOf(a.operation).getRequestCode()).getOn());
		assertTrue(alarms.select("WHERE type=4 AND turnOn=1").isEmpty());
		// The upload runs in the background, so the test waits until the server reports eventAlert
		// 0.
		waitFor(() -> post("/User/GetUserInfo", "userId", PHONE).contains("\"eventAlert\":0"));
		String profile = post("/User/GetUserInfo", "userId", PHONE);
		// Choosing 上海 also sets its city to 黄浦区.
		assertTrue(profile, profile.contains("\"province\":\"上海\",\"city\":\"黄浦区\""));
		assertTrue(profile, profile.contains("\"height\":160"));
	}
}
