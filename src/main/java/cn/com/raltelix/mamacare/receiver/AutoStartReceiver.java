/*
 * After the device boots, rebuilds every enabled alarm through AlarmReceiver.setAlarmAll, because
 * AlarmManager drops registered alarms on reboot; other broadcast actions are only logged.
 */
package cn.com.raltelix.mamacare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.raltelix.mamacare.FacePergnant;

public class AutoStartReceiver extends BroadcastReceiver {
	AlarmReceiver alarm=new AlarmReceiver();
	@Override
	public void onReceive(Context context, Intent intent) {
		FacePergnant.logd("AutoStartReceiver onReceive");
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			FacePergnant.logd("get receive BOOT_COMPLETED");
			alarm.setAlarmAll(context);
		}
	}
}
