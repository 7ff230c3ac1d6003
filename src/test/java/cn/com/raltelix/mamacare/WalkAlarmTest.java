package cn.com.raltelix.mamacare;

import static cn.com.raltelix.mamacare.WalkTest.click;
import static cn.com.raltelix.mamacare.WalkTest.find;
import static cn.com.raltelix.mamacare.WalkTest.first;
import static org.junit.Assert.assertEquals;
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
import android.media.RingtoneManager;
import android.widget.ListView;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WalkAlarmTest {
	@Rule
	public TestSupport.Server server = new TestSupport.Server();

	@Test
	public void reminderFiresOpensTheWalkTabThenIsSwitchedOffAndDeleted() throws Exception {
		// the phone's notification sound
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestSupport.app(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		Activity main = WalkTest.launch("13800138031");
		WalkTest.menu(main, "好孕开走");
		click(main, "运动 \n提醒");
		Activity alarms = WalkTest.next(main);
		click(alarms, "添 加");
		assertNotNull(find(alarms.getWindow().getDecorView(), "新运动提醒"));
		assertNotNull(find(alarms.getWindow().getDecorView(), "每天一次"));
		ListView list = first(alarms.getWindow().getDecorView(), ListView.class);
		list.performItemClick(list.getChildAt(0), 0, 0); // the row opens
		TestSupport.waitFor(() -> true);
		click(alarms, "提醒时间");
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, 2);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> true);

		ShadowAlarmManager alarmManager = shadowOf((AlarmManager) alarms.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarmManager.peekNextScheduledAlarm();
		assertEquals(at.getTimeInMillis() / 60000, alarm.getTriggerAtMs() / 60000);
		alarmManager.fireAlarm(alarm);
		TestSupport.waitFor(() -> true);
		Notification n = shadowOf((NotificationManager) alarms.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("好孕开走", shadowOf(n).getContentTitle());
		Activity walk = Robolectric.buildActivity(FrameMainLayout.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
		assertNotNull(find(walk.getWindow().getDecorView(), "运动 \n提醒"));

		list.findViewWithTag("switch").performClick(); // off
		TestSupport.waitFor(() -> true);
		assertTrue(alarmManager.getScheduledAlarms().isEmpty());
		list.findViewWithTag("delet").performClick(); // the bin
		TestSupport.waitFor(() -> true);
		assertNull(find(alarms.getWindow().getDecorView(), "新运动提醒"));
	}
}
