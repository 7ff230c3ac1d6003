/*
 * Keeps the alarm schedule in step with the database through one AlarmReceiver. Every start
 * command rebuilds all alarms with setAlarmAll. A bound client gets the service from MsgBinder and
 * calls onAlarmChange to schedule one alarm by id, or onAlarmCencle to cancel one.
 */
package cn.com.raltelix.mamacare.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.com.raltelix.mamacare.FacePergnant;
import cn.com.raltelix.mamacare.receiver.AlarmReceiver;

public class AlarmService extends Service {
	protected AlarmReceiver alarm=new AlarmReceiver();
	
	public void onCreate() {
		FacePergnant.logd("AlarmService on create!!");
		super.onCreate();
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		FacePergnant.logd("AlarmService on start!!");
		onAlarmChangeAll();
	}

	public void onAlarmChangeAll() {
		FacePergnant.logd("AlarmService onAlarmChange");
		alarm.setAlarmAll(AlarmService.this);
	}

	public void onAlarmChange(int id) {
		FacePergnant.logd("AlarmService onAlarmChange");
		// 进行闹钟设置
		alarm.setAlarm(AlarmService.this, id);
	}

	public void onAlarmCencle(int id) {
		FacePergnant.logd("AlarmService onAlarmCencle");
		// 进行闹钟取消
		alarm.cencleAlarm(AlarmService.this, id);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new MsgBinder();
	}

	public class MsgBinder extends Binder {
		public AlarmService getService() {
			return AlarmService.this;
		}
	}
}
