// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.net;

import android.content.Context;
import android.util.Log;

/** Sends requests whose answer nobody reads. */
public class AsyncMonCaller {
	/** Sends mon on a worker thread; the answer is only logged. */
	public static void immediate(Context context, final Mon mon) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d("AsyncMonCaller", String.valueOf(mon.sendAndWrap()));
				} catch (Exception e) {
					Log.e("AsyncMonCaller", mon.getOrderedParameters(), e);
				}
			}
		}).start();
	}
}
