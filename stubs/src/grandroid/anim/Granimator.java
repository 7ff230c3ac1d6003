// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import grandroid.action.Action;

/** Ready-made view animations. */
public class Granimator {

	/** Fades v from fromAlpha to toAlpha after startOffset ms, over duration ms; onEnd runs when it ends. */
	public static Animation makerVisibleMotion(View v, long startOffset, long duration, float fromAlpha, float toAlpha,
			final Action onEnd) {
		AlphaAnimation a = new AlphaAnimation(fromAlpha, toAlpha);
		a.setStartOffset(startOffset);
		a.setDuration(duration);
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (onEnd != null)
					onEnd.execute();
			}
		});
		v.startAnimation(a);
		return a;
	}
}
