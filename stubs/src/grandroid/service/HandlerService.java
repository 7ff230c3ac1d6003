// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import grandroid.data.DataAgent;

/**
 * While started, runs execute() on its own thread at once and then every getServiceInterval()
 * ms, whatever it returns. Further starts do not add a second loop.
 */
public abstract class HandlerService extends Service {
	private HandlerThread thread;
	private Handler handler;
	private boolean running;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			try {
				execute();
			} catch (Exception e) {
				Log.e(HandlerService.this.getClass().getSimpleName(), "execute", e);
			}
			handler.postDelayed(this, getServiceInterval());
		}
	};

	protected abstract long getServiceInterval();

	protected abstract boolean execute();

	public DataAgent getData() {
		return new DataAgent(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		thread = new HandlerThread(getClass().getSimpleName());
		thread.setDaemon(true);
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (!running) {
			running = true;
			handler.post(tick);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(tick);
		thread.quit();
		super.onDestroy();
	}
}
