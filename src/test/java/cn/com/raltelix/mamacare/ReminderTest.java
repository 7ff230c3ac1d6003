/*
 * Checks reminders for a registered user on day 100. Opening the main screen stores Alarm rows,
 * and the started AlarmService schedules them with AlarmManager. A broadcast to AlarmReceiver then
 * posts a notification, switches that row off, and its tap opens the main screen.
 */
package cn.com.raltelix.mamacare;

import static cn.com.raltelix.mamacare.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import cn.com.raltelix.mamacare.model.Alarm;
import cn.com.raltelix.mamacare.receiver.AlarmReceiver;
import cn.com.raltelix.mamacare.service.AlarmService;

import grandroid.database.FaceData;
import grandroid.database.GenericHelper;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

/** The reminders: the defaults the main screen makes, and the weight reminder going off (job 35). */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	@Rule
	public TestSupport.Server server = new TestSupport.Server();

	@Test
	public void weightReminderFiresAndOpensTheWeightTab() {
		registeredUser("13800138000", 100);
		launch();
		GenericHelper<Alarm> alarms = new GenericHelper<Alarm>(new FaceData(app(), "Weyth"), Alarm.class);
		// Expected counts of switched-on rows for types 2 to 6, indexed by type minus 2; for
		// example, type 4 expects 2.
		int[] rows = { 8, 7, 2, 2, 2 };
		for (int type = 2; type <= 6; type++)
			assertEquals(rows[type - 2], alarms.select("WHERE type=? AND turnOn=1", new String[] { String.valueOf(type) }).size());

		// The main screen started AlarmService, which schedules the stored reminders: the nearer weight one at 20:00.
		run(AlarmService.class);
		// The earliest weight row by dateInMinn; its _id is the request code of its PendingIntent.
		Alarm weight = alarms.select("WHERE type=4 ORDER BY dateInMinn").get(0);
		ScheduledAlarm scheduled = null;
		// The scheduled alarm is matched to the row through that request code.
		for (ScheduledAlarm a : shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms())
			if (shadowOf(a.operation).getRequestCode() == weight.get_id())
				scheduled = a;
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(scheduled.triggerAtTime);
		assertEquals(20, at.get(Calendar.HOUR_OF_DAY));

		// It goes off (Robolectric keeps the one Intent setAlarmAll reuses, not a copy, so its extras are sent here).
		app().sendBroadcast(new Intent(app(), AlarmReceiver.class).putExtra("type", 4).putExtra("id", weight.get_id())
				.putExtra("title", weight.getContentTitle()).putExtra("text", weight.getContentText()).putExtra("icon", weight.getIcon()));
		// The receiver's work runs on the main looper.
		ShadowLooper.idleMainLooper();
		Notification n = shadowOf(app().getSystemService(NotificationManager.class)).getNotification(11);
		assertEquals("体重控制", n.extras.getString(Notification.EXTRA_TITLE));
		// Once it has fired, the row is switched off in the database.
		assertEquals(0, (int) alarms.selectSingle(weight.get_id()).getOn());
		// The intent saved in the notification's PendingIntent is opened as Android would open it.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertNotNull(text(open(tap, FrameMainLayout.class).get(), "好 孕 指 数"));
	}
}
