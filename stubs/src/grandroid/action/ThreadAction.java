// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.action;

import android.app.Activity;
import android.content.Context;

/**
 * Starts at once: after the delay, execute(context) runs on its own thread. A finishing activity
 * is passed on as a null context.
 */
public class ThreadAction extends Action {
	public ThreadAction(Context context, final long delayMillis) {
		this.context = context;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delayMillis);
				} catch (InterruptedException e) {
					return;
				}
				Context c = ThreadAction.this.context;
				if (c instanceof Activity && ((Activity) c).isFinishing())
					c = null;
				execute(c);
			}
		}).start();
	}
}
