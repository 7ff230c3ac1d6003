// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.service;

import android.app.Service;
import android.util.Log;

import grandroid.data.DataAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * From onCreate (so also when only bound) until onDestroy, calls execute() on the timer's thread
 * every getServiceInterval() ms, whatever it returns.
 */
public abstract class TimerService extends Service {
	protected Timer timer;

	protected abstract long getServiceInterval();

	protected abstract boolean execute();

	public DataAgent getData() {
		return new DataAgent(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		timer = new Timer(true);
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				try {
					execute();
				} catch (Exception e) {
					Log.e(TimerService.this.getClass().getSimpleName(), "execute", e);
				}
			}
		}, getServiceInterval(), getServiceInterval());
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
}
