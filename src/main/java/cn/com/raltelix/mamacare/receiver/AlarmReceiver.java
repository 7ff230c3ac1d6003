/*
 * Schedules reminder alarms from stored Alarm rows and turns each firing into a notification.
 * setAlarm and setAlarmAll read rows from the Weyth database and copy each row's display fields,
 * repeat flag, id and type into extras of an Intent aimed back at this receiver. They register
 * that Intent with AlarmManager under a PendingIntent whose request code is the alarm id, and
 * cencleAlarm rebuilds the same request code to cancel it. When an alarm fires, onReceive plays
 * the default notification sound and posts a notification that opens FrameMainLayout with a
 * channel derived from the type. It also switches a one-shot alarm off in the database.
 */
package cn.com.raltelix.mamacare.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import cn.com.raltelix.mamacare.FacePergnant;
import cn.com.raltelix.mamacare.FrameMainLayout;
import cn.com.raltelix.mamacare.model.Alarm;
import cn.com.raltelix.mamacare.view.ViewDesigner;

import grandroid.database.FaceData;
import grandroid.database.GenericHelper;

import java.util.Calendar;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * One notification id serves every alarm, so a newly fired alarm replaces any earlier alarm
	 * notification still showing.
	 */
	private int ID_ALARM = 11;

	NotificationManager manager;

	@Override
	public void onReceive(Context context, Intent intent) {
		FacePergnant.logd("AlarmReceiver on receive");
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running while the sound, notification and database
		// update run, and it is released at the end of onReceive.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		wl.acquire();

		Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone rt = RingtoneManager.getRingtone(context, defaultRingtoneUri);
		rt.play();

		// These are the extras that setAlarm or setAlarmAll put on the intent.
		Bundle bundle = intent.getExtras();

		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Maps the alarm type to the channel extra passed to FrameMainLayout: type 4 gives channel
		// 2, types 1 and 6 both give 3, and any other type leaves 0.
		int channel=0;
		switch (bundle.getInt("type")) {
		case 1:
			channel=3;
			break;
		case 2:
			channel=4;
			break;
		case 3:
			channel=5;
			break;
		case 4:
			channel=2;
			break;
		case 5:
			channel=1;
			break;
		case 6:
			channel=3;
			break;

		default:
			break;
		}

		Intent notifyIntent = new Intent(context, FrameMainLayout.class).putExtra("channel", channel);
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT means all alarm notifications share one
		// PendingIntent, and its channel extra is replaced by the latest alarm.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// DEFAULT_ALL adds the default sound, vibration and lights on top of the ringtone played
		// above.
		Notification n = new NotificationCompat.Builder(context).setLargeIcon(ViewDesigner.getResBitmap(context, "ic_launcher")).setSmallIcon(bundle.getInt("icon"))
				.setTicker(bundle.getString("ticker")).setContentInfo(bundle.getString("info")).setContentTitle(bundle.getString("title")).setContentText(bundle.getString("text"))
				.setContentIntent(contentIntent).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).build();

		manager.notify(ID_ALARM, n);

		// A one-shot alarm fires only once, so its stored row is looked up by id and switched off;
		// repeating alarms stay on.
		if (!bundle.getBoolean("repeat")) {
			GenericHelper<Alarm> helper = new GenericHelper<Alarm>(new FaceData(context, "Weyth"), Alarm.class);
			Alarm clock = helper.selectSingle(Integer.valueOf(bundle.getInt("id")));
			clock.setOn(0);
			helper.update(clock);
		}
		wl.release();

	}

	/**
	 * Schedules a single stored alarm by id; the row must exist, because its fields are read
	 * directly.
	 */
	public void setAlarm(Context context, int id) {
		FacePergnant.logd("AlarmReceiver SetAlarm");
		// 通过管理报警来设置服务
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		GenericHelper<Alarm> helper = new GenericHelper<Alarm>(new FaceData(context, "Weyth"), Alarm.class);
		Alarm clock = helper.selectSingle(Integer.valueOf(id));
		// PendingIntents are matched by component and by the request code clock.get_id(), not by
		// extras, so cencleAlarm can cancel this alarm with a bare intent.
		Intent i = new Intent(context, AlarmReceiver.class);
		i.putExtra("icon", clock.getIcon());
		i.putExtra("text", clock.getContentText());
		i.putExtra("info", clock.getContentInfo());
		i.putExtra("title", clock.getContentTitle());
		i.putExtra("ticker", clock.getTicker());
		i.putExtra("repeat", clock.isRepeat());
		i.putExtra("id", clock.get_id());
		i.putExtra("type", clock.getType());

		// 如果创建参数与发送参数不同，则不能取消闹钟，原因在于PendingIntent已是不同对象
		PendingIntent pi = PendingIntent.getBroadcast(context, clock.get_id(), i, PendingIntent.FLAG_UPDATE_CURRENT);

		// The trigger time keeps the calendar date, which is today unless dateInMinn is set and
		// non-zero, and replaces hour, minute and second with the alarm's. For example, at 14:00
		// with no date, an alarm at 9:30 gives today 9:30, which has already passed, so nothing is
		// scheduled, even for a repeating alarm.
		Calendar cal = Calendar.getInstance();
		if (clock.getDateInMinn() != null && clock.getDateInMinn() != 0) {
			cal.setTimeInMillis(clock.getDateInMinn());
		}
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), clock.getHour(), clock.getMinute(), 0);

		// 设置周期闹钟
		if (cal.getTimeInMillis() > System.currentTimeMillis()) {
			FacePergnant.logd("SetAlarm at " + clock.getHour() + ":" + clock.getMinute());
			if (clock.isRepeat()) {
				// A distence of 0 repeats daily, every 86,400,000 ms; any other value repeats
				// weekly, every 604,800,000 ms, which still fits in an int.
				if (clock.getDistence() == 0) {
					am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 24 * 60 * 60 * 1000, pi);
				} else {
					am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 7 * 24 * 60 * 60 * 1000, pi);
				}
			} else {
				// Setting an alarm replaces any alarm already registered under an equal
				// PendingIntent.
				am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
			}
		}
	}
	
	/**
	 * Rebuilds the whole schedule: it cancels every stored alarm, on or off, then schedules the
	 * rows with turnOn=1 using the same time rules as setAlarm.
	 */
	public void setAlarmAll(Context context) {
		FacePergnant.logd("AlarmReceiver SetAlarm");
		// 通过管理报警来设置服务
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// One intent is reused: the cancel loop uses it bare, then each scheduled alarm overwrites
		// its extras before its PendingIntent is made.
		Intent i = new Intent(context, AlarmReceiver.class);
		
		//先清除,不管是否open
		GenericHelper<Alarm> helper = new GenericHelper<Alarm>(new FaceData(context, "Weyth"), Alarm.class);
		List<Alarm> list	= helper.select();
		for (Alarm cell : list) {
			// Flag 0 returns the existing PendingIntent for this id or creates one, and cancel
			// matches it whatever its extras are.
			PendingIntent pi = PendingIntent.getBroadcast(context, cell.get_id(), i, 0);
			am.cancel(pi);
		}
		
		//再设置open
		list	= helper.select("WHERE turnOn=1");
		for (Alarm clock : list) {
			i.putExtra("icon", clock.getIcon());
			i.putExtra("text", clock.getContentText());
			i.putExtra("info", clock.getContentInfo());
			i.putExtra("title", clock.getContentTitle());
			i.putExtra("ticker", clock.getTicker());
			i.putExtra("type", clock.getType());
			i.putExtra("repeat", clock.isRepeat());
			i.putExtra("id", clock.get_id());
			

			// 如果创建参数与发送参数不同，则不能取消闹钟，原因在于PendingIntent已是不同对象
			// The cancel pass above made this id's PendingIntent without extras; update puts them in.
			PendingIntent pi = PendingIntent.getBroadcast(context, clock.get_id(), i, PendingIntent.FLAG_UPDATE_CURRENT);

			// This is the same trigger-time rule as setAlarm: a time that has already passed on
			// its date is skipped.
			Calendar cal = Calendar.getInstance();
			if (clock.getDateInMinn() != null && clock.getDateInMinn() != 0) {
				cal.setTimeInMillis(clock.getDateInMinn());
			}
			cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), clock.getHour(), clock.getMinute(), 0);

			// 设置周期闹钟
			if (cal.getTimeInMillis() > System.currentTimeMillis()) {
				FacePergnant.logd("SetAlarm at " + clock.getHour() + ":" + clock.getMinute());
				if (clock.isRepeat()) {
					if (clock.getDistence() == 0) {
						am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 24 * 60 * 60 * 1000, pi);
					} else {
						am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 7 * 24 * 60 * 60 * 1000, pi);
					}
				} else {
					am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
				}
			}
		}
	}

	/**
	 * Cancels by alarm id alone; an intent without extras matches the one setAlarm registered,
	 * because extras take no part in matching.
	 */
	public void cencleAlarm(Context context, int id) {
		Intent i = new Intent(context, AlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, id, i, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}
}
