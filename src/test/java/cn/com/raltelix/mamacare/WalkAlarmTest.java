package cn.com.raltelix.mamacare;

import static cn.com.raltelix.mamacare.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WalkAlarmTest {
	@Rule
	public TestSupport.Server server = new TestSupport.Server();

	@Test
	public void reminderFiresOpensTheWalkTabThenIsSwitchedOffAndDeleted() {
		Activity main = WalkTest.launch("13800138031");
		menu(main, "好孕开走");
		tap(text(main, "运动 \n提醒"));
		ActivityController<FrameWalkAlarm> screen = next(main, FrameWalkAlarm.class);
		FrameWalkAlarm alarms = screen.get();
		// Started, the screen is bound to AlarmService by its base as well as by itself.
		assertTrue(shadowOf(app()).getBoundServiceConnections().contains(((FacePergnant) alarms).conn));
		tap(text(alarms, "添 加"));
		assertNotNull(text(alarms, "新运动提醒"));
		assertNotNull(text(alarms, "每天一次"));
		ListView list = first(alarms.getWindow().getDecorView(), ListView.class);
		list.performItemClick(list.getChildAt(0), 0, 0); // the row opens
		waitFor(() -> true);
		tap(text(alarms, "标题"));
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		type(first(dialog, EditText.class), "午后散步");
		tap(text(dialog, "完成"));
		tap(text(alarms, "时间间隔"));
		dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		tap(text(dialog, "每周"));
		tap(text(dialog, "完成"));
		assertNotNull(text(alarms, "每周一次"));
		tap(text(alarms, "提醒时间"));
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, 2);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);

		ShadowAlarmManager alarmManager = shadowOf((AlarmManager) alarms.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarmManager.peekNextScheduledAlarm();
		assertEquals(at.getTimeInMillis() / 60000, alarm.getTriggerAtMs() / 60000);
		alarmManager.fireAlarm(alarm);
		waitFor(() -> true);
		Notification n = shadowOf((NotificationManager) alarms.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("好孕开走", shadowOf(n).getContentTitle());
		assertEquals("午后散步", shadowOf(n).getContentText());
		Activity walk = open(shadowOf(n.contentIntent).getSavedIntent(), FrameMainLayout.class).get();
		assertNotNull(text(walk, "运动 \n提醒"));

		list.findViewWithTag("switch").performClick(); // off
		waitFor(() -> true);
		assertTrue(alarmManager.getScheduledAlarms().isEmpty());
		list.findViewWithTag("delet").performClick(); // the bin
		waitFor(() -> true);
		assertNull(text(alarms, "新运动提醒"));
		screen.pause().stop(); // its binding goes while it is out of sight
		assertFalse(shadowOf(app()).getBoundServiceConnections().contains(alarms.conn));
	}
}
