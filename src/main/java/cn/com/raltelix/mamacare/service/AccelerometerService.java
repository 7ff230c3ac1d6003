/*
 * Counts activity time and shake events in a timer-driven service. start() restores the stored
 * second and vibration counts, registers a shake listener that raises vibration and records the
 * time of movement, and posts an ongoing notification. While counting, each execute() call adds
 * one to second and calls stop() once no shake has come for over a minute. stop() and onDestroy()
 * write both counts to preferences so the next start() continues from them, and clients reach
 * these methods through the binder.
 */
package cn.com.raltelix.mamacare.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.com.raltelix.mamacare.FacePergnant;
import cn.com.raltelix.mamacare.FrameMainLayout;
import cn.com.raltelix.mamacare.R;
import cn.com.raltelix.mamacare.util.SensorManagerHelper;

import grandroid.service.TimerService;

public class AccelerometerService extends TimerService {
	protected int ID_ACCELEROMETER = 1;

	protected int interval = 1000;
	protected final int SHAKE_CHANGE_VIEW_INTERVAL = 600;
	protected final int SHAKE_THRESHOLD = 80;
	protected int second = 0;
	protected int vibration = 0;

	protected boolean counting;

	protected SensorManagerHelper sensorHelper;
	protected NotificationManager manager;

	protected long lastMoveTime;
	/**
	 * This is the idle limit: 60,000 ms without a shake ends counting in execute().
	 */
	protected long WAIT_TIME = 1000 * 60 * 1;
	protected long lastShakeTime;
	protected int lastVibration;

	public void onCreate() {
		FacePergnant.logd("server onCreate~~~");
		// Starting lastMoveTime at creation gives execute() a real reference time even before
		// start() runs.
		lastMoveTime = System.currentTimeMillis();
		super.onCreate();
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		FacePergnant.logd("server start...");
	}

	public void onDestroy() {
		FacePergnant.logd("server onDestroy...");
		// Counting ends with the service: the shake listener and the ongoing notification go.
		stop();
		getData().putPreference("second", String.valueOf(second));
		getData().putPreference("vibration", String.valueOf(vibration));
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	protected long getServiceInterval() {
		return interval;
	}

	@Override
	protected boolean execute() {
		if (counting) {
			second++;
			// lastMoveTime is reset by start() and by each shake. For example, if the last shake
			// was at t, an execute() after t+60,000 ms stops counting, but second has already been
			// raised for that call.
			if (lastMoveTime != 0 && System.currentTimeMillis() - lastMoveTime > WAIT_TIME) {
				stop();
			}
			return true;
		}
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Hands back a MsgBinder so that a bound client in the same process can call start(),
		// stop(), reset() and the getters on the service object itself.
		return new MsgBinder();
	}

	public class MsgBinder extends Binder {
		public AccelerometerService getService() {
			return AccelerometerService.this;
		}
	}

	public void start() {
		counting = true;
		// Counts resume from the values stored by the last stop(), onDestroy() or reset(); a key
		// that is absent reads as 0.
		second = Integer.valueOf(getData().getPreference("second", "0"));
		vibration = Integer.valueOf(getData().getPreference("vibration", "0"));
		lastMoveTime = System.currentTimeMillis();
		// A fresh helper is made on each start(), and stop() shuts down the current one.
		sensorHelper = new SensorManagerHelper(this);
		sensorHelper.configure(SHAKE_THRESHOLD, SHAKE_CHANGE_VIEW_INTERVAL);
		sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
			@Override
			public void onShake() {
				vibration++;
				lastMoveTime = System.currentTimeMillis();
			}
		});

		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		Notification n = new Notification(R.drawable.ic_launcher, "开始计步", System.currentTimeMillis());
		// The ongoing flag keeps the notification shown until stop() cancels it by
		// ID_ACCELEROMETER.
		n.flags = Notification.FLAG_ONGOING_EVENT;
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getApplicationContext(), FrameMainLayout.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		n.setLatestEventInfo(getApplicationContext(), getResources().getString(R.string.app_name), "计步中...", pendingIntent);
		manager.notify(ID_ACCELEROMETER, n);
	}

	public void stop() {
		counting = false;
		// Saving the counts here lets a later start() continue the totals.
		getData().putPreference("second", String.valueOf(second));
		getData().putPreference("vibration", String.valueOf(vibration));
		if (manager != null) {
			manager.cancel(ID_ACCELEROMETER);
		}

		if (sensorHelper != null) {
			sensorHelper.stop();
		}
	}

	/**
	 * Zeroes the counts, both the fields and the stored values, so a later stop() or onDestroy()
	 * keeps them at 0.
	 */
	public void reset() {
		// 将second和vibration写入
		second = 0;
		vibration = 0;
		getData().putPreference("second", "0");
		getData().putPreference("vibration", "0");
	}

	public int getSecond() {
		return second;
	}

	public int getVibration() {
		return vibration;
	}

	public boolean isCounting() {
		return counting;
	}

}
