/*
 * Base class whose subclass-supplied Runnable is driven on a Handler made in onCreate. Subclasses
 * must call startAnimated themselves. It zeroes animatedPercent, sets percentStep to 2 and posts
 * the frame after 50 + 10 ms, while onPause drops every pending post.
 */
package cn.com.raltelix.mamacare;

import android.os.Bundle;
import android.os.Handler;

public abstract class ComponentPergnantAnimated extends ComponentPergnant {
	
	protected Handler handler ;
	protected int animationTime = 600, animationDelay = 10, resumeDelay = 50;
	protected int percentStep, animatedPercent;
	
	/**
	 * Runs during construction, before any subclass fields are initialized, so getRunnable cannot
	 * rely on them.
	 */
	protected final Runnable runnable = getRunnable();
	
	public abstract Runnable getRunnable();
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		handler = new Handler();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		stopAnimated();
		super.onPause();
	}

	public void startAnimated() {
		animatedPercent = 0; percentStep = 2;
		handler.postDelayed(new Runnable() {
			public void run() {
				handler.postDelayed(runnable, animationDelay);
			}
		}, resumeDelay);
	}
	
	/**
	 * Removes the pending start as well as the next frame.
	 */
	public void stopAnimated() {
		handler.removeCallbacksAndMessages(null);
	}
	
}
