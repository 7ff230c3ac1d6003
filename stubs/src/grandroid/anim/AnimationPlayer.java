// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.anim;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Frame animation over the drawables named String.format(format, i) for i = baseIndex,
 * baseIndex + 1, ... up to the first missing one.
 */
public class AnimationPlayer {
	public static int baseIndex = 0;
	private final ImageView view;
	private final String format;
	private final int frameMillis;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int mode;
	private ArrayList<Integer> frames;
	private int next;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (next >= frames.size()) {
				if (mode != 1)
					return;
				next = 0;
			}
			view.setImageResource(frames.get(next++));
			handler.postDelayed(this, frameMillis);
		}
	};

	public AnimationPlayer(ImageView view, String format, int frameMillis) {
		this.view = view;
		this.format = format;
		this.frameMillis = frameMillis;
	}

	/** 1 loops; any other mode plays the frames once. */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void play() {
		Context c = view.getContext();
		frames = new ArrayList<Integer>();
		for (int i = baseIndex;; i++) {
			int id = c.getResources().getIdentifier(String.format(format, i), "drawable", c.getPackageName());
			if (id == 0)
				break;
			frames.add(id);
		}
		stop();
		next = 0;
		if (!frames.isEmpty())
			handler.post(tick);
	}

	public void stop() {
		handler.removeCallbacks(tick);
	}
}
