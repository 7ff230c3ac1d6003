/*
 * Shows a prompt to shake the phone and, on the first shake it accepts, vibrates and replaces
 * itself with the shake result screen. A SensorManagerHelper reports shakes to a listener, which
 * enforces a minimum gap between accepted shakes through the shared lastShakeTime. The launched
 * flag makes sure the result screen is opened only once. Detection is stopped in onStop and
 * started again in onRestart.
 */
package cn.com.raltelix.mamacare;

import android.app.Service;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import cn.com.raltelix.mamacare.util.SensorManagerHelper;

import grandroid.action.Action;
import grandroid.action.GoAction;

public class FrameNutritiousShake extends FacePergnant {
	SensorManagerHelper sensorHelper;
	/**
	 * Minimum milliseconds between accepted shakes.
	 */
	final long SHAKE_CHANGE_VIEW_INTERVAL = 600;
	long lastShakeTime;
	/**
	 * Set on the first accepted shake so later shakes cannot open a second result screen before
	 * finish takes effect.
	 */
	boolean launched = false;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		addTopBanner("惠有好孕", R.drawable.top_bar,
				setButtonEvent(maker.createImage(ImageView.class, R.drawable.back), new Action() {
					@Override
					public boolean execute() {
						FrameNutritiousShake.this.finish();
						return true;
					}
				}), null);

		maker.addFrame(maker.layFW(1));
		maker.addImage(R.drawable.shake_logo_bg, maker.layFrameAbsolute(0, 0, 640, 744, Gravity.CENTER));
		maker.addColLayout(false, maker.layFrameFW(Gravity.CENTER)).setGravity(Gravity.CENTER);
		maker.addImage(R.drawable.shake_logo, maker.layAbsolute(0, 0, 362, 231));
		maker.add(designer.createStyliseTextView("", 0, Config.COLOR_PINK, Gravity.CENTER), maker.layFW());
		maker.add(designer.createStyliseTextView("摇一摇！", 1, Config.COLOR_PINK, Gravity.CENTER), maker.layFW());
		maker.add(designer.createStyliseTextView("看看有什么食物推荐", 1, Config.COLOR_PINK, Gravity.CENTER), maker.layFW());
		maker.escape();

		maker.addImage(R.drawable.bar_shadow, maker.layFrameAbsolute(0, 0, 640, 9)).setScaleType(ScaleType.FIT_XY);
		maker.escape();

		// react to a shake at most once per interval
		lastShakeTime = System.currentTimeMillis();
		sensorHelper = new SensorManagerHelper(this);
		sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {

			@Override
			public void onShake() {
				// With the last shake at 1000 ms, a shake at 1500 ms (gap 500) is ignored, while
				// one at 1700 ms (gap 700) is accepted and becomes the new reference.
				if (SHAKE_CHANGE_VIEW_INTERVAL < System.currentTimeMillis() - lastShakeTime) {
					Log.d("Weyth", "shake");
					lastShakeTime = System.currentTimeMillis();
					Vibrator vib = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
					vib.vibrate(500);
					if (!launched) {
						launched = true;
						new GoAction(FrameNutritiousShake.this, FrameNutritiousShakeResult.class).execute();
						finish();
					}
				}
			}
		});

	}

	/**
	 * Shake detection stops whenever the screen is no longer visible, and starts again when it
	 * returns.
	 */
	public void onStop() {
		sensorHelper.stop();
		super.onStop();
	}

	public void onRestart() {
		super.onRestart();
		sensorHelper.start();
	}
}
