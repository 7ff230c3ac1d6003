/*
 * Runs a walking tracker screen that shows elapsed time, a count and progress toward a 30-minute
 * goal. The screen binds to AccelerometerService, and while walking a Timer pulls the service's
 * seconds and vibration count every 500 ms into the ring, the text views and the percent badge.
 * Pausing, or the service stopping on its own, saves the day's totals into a WalkRecord row and
 * starts UploadService. Preferences keep the counters, the date and the walking flag between
 * onStop and onResume, and a new day resets them. A lock button covers the screen with a
 * slide-to-unlock overlay.
 */
package cn.com.raltelix.mamacare;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.raltelix.mamacare.log.LogGoAction;
import cn.com.raltelix.mamacare.log.RaltelixLogger;
import cn.com.raltelix.mamacare.model.WalkRecord;
import cn.com.raltelix.mamacare.service.AccelerometerService;
import cn.com.raltelix.mamacare.service.UploadService;
import cn.com.raltelix.mamacare.view.PercentControlView;
import cn.com.raltelix.mamacare.view.ViewDesigner;

import grandroid.action.Action;
import grandroid.action.AlertAction;
import grandroid.database.GenericHelper;
import grandroid.view.LayoutMaker;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ComponentWalk extends ComponentPergnantAnimated {
	/**
	 * Assigned in onCreateView to the frame around the ring; being static, it refers to the frame
	 * of the most recently created instance.
	 */
	public static FrameLayout currentView;

	protected TextView btnAlarm;

	protected Button btnLock;

	protected Button btnPause;

	protected TextView btnRecord;

	protected Button btnReset;

	protected Button btnStart;

	/**
	 * cal and dateFormat are first set in onResume, and the reset, pause and onStop paths format
	 * today's date with them, so they need onResume to have run.
	 */
	protected Calendar cal;

	protected DateFormat dateFormat;

	/**
	 * Gives access to the WalkRecord table; rows are keyed by a "yyyy-MM-dd" date string.
	 */
	GenericHelper<WalkRecord> helper;

	protected int lastVibration;

	protected LinearLayout mask;

	protected FrameLayout maskLayout;

	protected PercentControlView percentView;

	/**
	 * Seconds walked today, copied from the service on each timer tick or restored from
	 * preferences or the database.
	 */
	protected long second;

	private AccelerometerService service;

	protected Timer timer;

	protected TextView tvPercent;

	protected TextView tvTime;

	protected TextView tvTimeBar;

	protected TextView tvVibration;

	protected int vibration;

	/**
	 * Persisted as the "walking" preference in onStop so that onResume restarts the timer; while
	 * true, back presses are consumed.
	 */
	protected boolean walking;

	/**
	 * Progress toward 30 minutes, 0 to 100; for example 900 s gives round(900*100/30/60) = 50.
	 */
	protected int percent = 0;

	/**
	 * Lets the timer tick redraw the ring and badge only when the rounded percent changes.
	 */
	protected int lastPercent = 0;

	/**
	 * Side of the ring view in layout units; the frame around it is size+30 high with 30 of bottom
	 * padding.
	 */
	protected int size = 480;

	/**
	 * True while the overlay is shown; unlock() clears it, and back presses are consumed while it
	 * is set.
	 */
	protected boolean locked = false;

	protected final int TOTAL_VIBRATION = 30;

	@Override
	public void onCreateView(final LayoutMaker maker, Bundle savedInstanceState) {
		super.onCreateView(maker, savedInstanceState);

		helper = new GenericHelper<WalkRecord>(fd, WalkRecord.class);

		int head = 0, bottom = 0;

		
		// Picks paddings from the display height: 1137 or more gives head 28, bottom 0; for
		// example 1000 gives head 12, bottom 0, and 900 gives head 4 with bottom 28, which
		// enlarges the circle frame and shortens the button row by 28.
		if (daHeight >= 1137) {
			head = 28;
			bottom = 0;
		} else if (daHeight > 960) {
			head = 12;
			bottom = 0;
		} else {
			head = 4;
			bottom = 28;
		}

		maker.addFrame(maker.layAbsolute(0, 0, 640, 58));
		maker.getLastLayout().setBackgroundResource(R.drawable.bar_gold);
		// onResume sets this text again so that it follows later preference changes.
		tvTimeBar = maker.add(designer.createStyliseTextView(getData().getPreference("PERGNANT_TIME", ""), 0, Color.WHITE, Gravity.CENTER), maker.layFrameFF());
		maker.addImage(R.drawable.bar_shadow, maker.layFrameAbsolute(0, 0, 640, 9)).setScaleType(ScaleType.FIT_XY);

		// escape() returns to the parent layout, so the next frame is added beside the bar, not
		// inside it.
		maker.escape();

		// --------- column ------------
		maker.addColLayout(false, maker.layAbsolute(0, 0, 640, daHeight - 300));

		// ------ circle layout --------
		maker.addFrame(maker.layAbsolute(0, 0, 640, daHeight - (480 - bottom)));
		maker.setScalablePadding(maker.getLastLayout(), head, head, head, head);
		
		// Pink badge in the top-right corner holding the percent number and a "%" label.
		maker.addRowLayout(false, maker.layFrameAbsolute(0, 0, 136, 136, Gravity.TOP
				| Gravity.RIGHT)).setGravity(Gravity.CENTER);
		maker.getLastLayout().setBackgroundResource(R.drawable.circle_pink);
		tvPercent = maker.add(designer.createStyliseTextView("", 2, Color.WHITE, Gravity.CENTER), maker.layWF(0));
		maker.add(designer.createStyliseTextView("% ", 1, Color.WHITE, Gravity.CENTER), maker.layWF(0));
		maker.escape();

		btnAlarm = maker.add(designer.createStyliseTextView("运动 \n提醒 ", 1, Color.WHITE, Gravity.CENTER), maker
				.layFrameAbsolute(0, 0, 166, 166, Gravity.BOTTOM | Gravity.LEFT));

		btnAlarm.setBackgroundResource(R.drawable.circle_gold);
		btnRecord = maker.add(designer.createStyliseTextView("回顾 ", 1, Color.WHITE, Gravity.CENTER), maker.layFrameAbsolute(0, 0, 166, 166,
				Gravity.BOTTOM | Gravity.RIGHT));
		btnRecord.setBackgroundResource(R.drawable.circle_gold);
		currentView = maker.addFrame(maker.layFrameAbsolute(0, 0, size, size + 30 , Gravity.CENTER));
		maker.setScalablePadding(maker.getLastLayout(), 0, 0, 0, 30);
		maker.addImage(R.drawable.progressbar_1, maker.layFrameAbsolute(0, 0, 438, 438, Gravity.CENTER));
		percentView = maker.add(new PercentControlView(getActivity(), xratio, size), maker.layFrameAbsolute(0, 0, size, size, Gravity.CENTER));
		// Ring range is 0 to 100, matching the clamped percent.
		percentView.setLimit(100);

		// -------- describe layout ------------
		maker.addColLayout(false, maker.layFrameAbsolute(0, 0, 320, 340, Gravity.CENTER)).setGravity(Gravity.CENTER);

		// ------------- vibration number -------------
		maker.addRowLayout(false, maker.layFW(0)).setGravity(Gravity.CENTER);
		maker.setScalablePadding(maker.getLastLayout(), 47, 0, 47, 0);
		tvVibration = maker.add(designer.createStyliseTextView("0 ", 4, Config.COLOR_PINK, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL), maker.layWF(1));
		maker.add(designer.createStyliseTextView("步", 1, Config.COLOR_BROWN, Gravity.BOTTOM), maker.layWF(0));
		maker.escape();

		// ----------- time -----------------
		tvTime = maker.add(designer.createStyliseTextView("00:00:00", 3, Config.COLOR_PINK, Gravity.CENTER));

		// -------------- progress bar -------------
		maker.addRowLayout(false, maker.layAbsolute(0, 0, 318, 30)).setGravity(Gravity.CENTER);
		maker.addImage(R.drawable.progressbar_2, maker.layAbsolute(0, 0, 318, 2));
		maker.escape();

		// ------------- KEYWORD --------------
		maker.addRowLayout(false, maker.layFW(0)).setGravity(Gravity.CENTER);
		maker.add(designer.createStyliseTextView("专家建议每天走路", 1, Config.COLOR_BROWN, Gravity.CENTER), maker.layFF());
		maker.escape();

		// ---------------- TITLE ----------------
		maker.addRowLayout(false, maker.layFW()).setGravity(Gravity.CENTER);
		maker.setScalablePadding(maker.getLastLayout(), 47, 0, 47, 0);
		maker.add(designer.createStyliseTextView("约", 1, Config.COLOR_BROWN, Gravity.CENTER));

		// The two empty weighted views on either side of " 30 " share the free width and keep that
		// number centred.
		maker.add(designer.createStyliseTextView("", 3, Config.COLOR_PINK, Gravity.CENTER), maker.layWF(1));
		maker.add(designer.createStyliseTextView(" 30 ", 3, Config.COLOR_PINK, Gravity.CENTER));
		maker.add(designer.createStyliseTextView("", 3, Config.COLOR_PINK, Gravity.CENTER), maker.layWF(1));

		maker.add(designer.createStyliseTextView("分钟", 1, Config.COLOR_BROWN, Gravity.CENTER));
		maker.escape();

		// These escapes close the describe column, the circle frame and the outer column, in that
		// order, before the button row is added.
		maker.escape();

		maker.escape();
		maker.escape();

		// ----------- button layout -----------
		maker.addRowLayout(false, maker.layAbsolute(0, 0, 640, 144 - bottom)).setGravity(Gravity.CENTER);
		maker.setScalablePadding(maker.getLastLayout(), 0, 0, 0, 10);

		// -------------------- start button -------------
		btnStart = maker.add(designer.createStyliseButton("好孕开走", R.drawable.button_pink), maker.layAbsolute(0, 0, 256, 100));
		btnReset = maker.add(designer.createStyliseButton("清空", R.drawable.button_pink), maker.layAbsolute(20, 0, 172, 100));

		btnLock = maker.add(designer.createStyliseButton("", R.drawable.b3), maker.layAbsolute(0, 0, 256, 100));
		// Lock and pause stay hidden until walking starts; start and reset are shown in their
		// place.
		btnLock.setVisibility(View.GONE);

		btnPause = maker.add(designer.createStyliseButton("停止", R.drawable.button_pink), maker.layAbsolute(20, 0, 172, 100));
		btnPause.setVisibility(View.GONE);

		maker.escape();

		maker.escape();


		// ------------------ mask layout ----------------
		maskLayout = new FrameLayout(getActivity());
		mask = new LinearLayout(getActivity());
		// Setting a click listener, even a null one, makes the mask clickable, so touches on the
		// dimmed area are consumed instead of reaching the controls below.
		mask.setOnClickListener(null);
		mask.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
		maskLayout.addView(mask, maker.layFrameFF());
		maskLayout.setVisibility(View.GONE);

		// -------------- lock button -------
		View lockView = new View(getActivity()) {
			float startX;

			float touchX;

			float x;

			Paint paint = new Paint();

			boolean move = false;

			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);

				if (canvas != null) {

					paint.setAntiAlias(true);

					// -------------- background -----------
					canvas.drawBitmap(ViewDesigner.getResBitmap(getActivity(), "lock_bg"), new Rect(0, 0, Math.round(442 / xratio), Math.round(100 / xratio)),
							new Rect(0, 0, Math.round(442 * xratio), Math.round(100 * xratio)), paint);

					// -------- arrow ----------
					if (x < 20 * xratio) {
						canvas.drawBitmap(ViewDesigner.getResBitmap(getActivity(), "lock_arrow"), 150 * xratio, 28 * xratio, paint);
						paint.setColor(Color.WHITE);
						paint.setTextSize(28 * xratio);
						canvas.drawText("向右滑动解锁", 220 * xratio, 58 * xratio, paint);
					}

					// The knob's horizontal offset follows the current drag distance x.
					canvas.drawBitmap(ViewDesigner.getResBitmap(getActivity(), "lock_button"), (x + 12) * xratio, 12 * xratio, paint);
				}
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				touchX = event.getX();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Only a press on the knob area starts dragging; for example with xratio 1.5
					// the press must be left of 198 px.
					if (touchX < 132 * xratio) {
						logd("move");
						startX = event.getX();
						move = true;
					}

					break;
				case MotionEvent.ACTION_UP:
					x = 0f;
					startX = 0;
					move = false;

					break;
				case MotionEvent.ACTION_MOVE:
					if (move) {

						// For example startX 100, touchX 580 and xratio 1.5 give x = 320, which
						// passes 300 and unlocks.
						x = (touchX - startX) / xratio;

						logd("get x " + x);
						if (x > 300) {
							// unlock() runs again on each later move past the threshold until the
							// finger is lifted.
							unlock();
						}

						invalidate();
					}
					break;
				}

				// Returning true for ACTION_DOWN is what makes the view receive the following MOVE
				// and UP events.
				return true;
			}

			// Brings back pause and lock, the controls the lock button hid, and hides the whole
			// overlay.
			public void unlock() {
				locked = false;
				btnPause.setVisibility(View.VISIBLE);
				btnLock.setVisibility(View.VISIBLE);
				maskLayout.setVisibility(View.GONE);
			}

		};
		// Places the slider 160 units below the top of the circle frame's height, reusing the same
		// bottom adjustment.
		maskLayout.addView(lockView, maker.layFrameAbsolute(100, daHeight - (480 - bottom) + 160, 442, 100));

		getActivity().addContentView(maskLayout, maker.layFF());

		btnStart.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				RaltelixLogger.log(getActivity(), "Sports_index", "Sports", "Counter_Start");

				walking = true;
				// The 500 ms timer reads the service through createTask; pause and onStop cancel
				// it.
				timer = new Timer();
				timer.scheduleAtFixedRate(createTask(), 0, 500);

				btnStart.setVisibility(View.GONE);
				btnReset.setVisibility(View.GONE);
				btnPause.setVisibility(View.VISIBLE);
				btnLock.setVisibility(View.VISIBLE);

				service.start();
			}
		});

		btnReset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// After confirmation, zeroes today's counters, but only when the count is not
				// already 0.
				new AlertAction(getActivity()).setData(null, "是否确定要删除今日的累计数据?", new Action("删除") {

					@Override
					public boolean execute() {

						if (vibration != 0) {
							vibration = 0;

							tvVibration.setText(String.valueOf(vibration));
							second = 0;
							NumberFormat nf = new DecimalFormat("#00");
							tvTime.setText(nf.format(second / 3600 % 24) + ":" + nf.format(second / 60 % 60) + ":" + nf.format(second % 60));
							lastVibration = vibration;

							// With second set to 0 this always yields 0, emptying the ring.
							percent = Math.round(second * 100f / 30f / 60f);
							tvPercent.setText(String.valueOf(percent));
							percentView.setPercent(percent);

							getData().putPreference("vibration", String.valueOf(vibration));
							getData().putPreference("second", String.valueOf(second));
							// The baselines are zeroed too, so the next pause measures its
							// difference from nothing.
							getData().putPreference("lastVibration", String.valueOf(vibration));
							getData().putPreference("lastSecond", String.valueOf(second));

							// Only an existing row for today is overwritten; no row is inserted
							// here.
							WalkRecord record = helper.selectSingle("WHERE date='" + dateFormat.format(cal.getTime()) + "'");
							if (record != null) {
								record.setSecond((int) second);
								record.setVibration(vibration);
								// Value is (height - 100) * count / 1000000 with height defaulting
								// to 150; for example height 160 and 5000 gives 60*5000/1000000 =
								// 0.3.
								record.setDistent((double) (Integer.valueOf(getData().getPreference("USER_HEIGH", "150")) - 100) * vibration / 1000000);
								record.setUpload(0);
								helper.update(record);
							}
							getActivity().startService(new Intent(getActivity(), UploadService.class));
						}
						return true;
					}

				}, new Action("取消")).execute();
			}
		});

		// Stops the timer and the service, then writes today's totals and saves new baselines.
		btnPause.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				RaltelixLogger.log(getActivity(), "Sports_start", "Sports", "Counter_Stop");

				walking = false;
				if (timer != null) {
					timer.cancel();
				}
				timer = null;

				btnStart.setVisibility(View.VISIBLE);
				btnReset.setVisibility(View.VISIBLE);
				btnPause.setVisibility(View.GONE);
				btnLock.setVisibility(View.GONE);

				service.stop();

				int thisSecond = (int) second - Integer.valueOf(getData().getPreference("lastSecond", "0"));
				// Count since the last saved baseline; for example a baseline of 1200 and a
				// current value of 1500 give 300.
				int thisVib = (vibration - Integer.valueOf(getData().getPreference("lastVibration", "0")));

				WalkRecord record = helper.selectSingle("WHERE date='" + dateFormat.format(cal.getTime()) + "'");

				// First save of the day: the new row is flagged as the month's first, and the flag
				// moves off the newest row already stored this month.
				if (record == null) {
					record = new WalkRecord(thisVib, (int) second, dateFormat.format(cal.getTime()),
							(double) (Integer.valueOf(getData().getPreference("USER_HEIGH", "150")) - 100) * vibration / 1000000);
					record.setFirstMonth(true);

					// check month record
					Calendar now = Calendar.getInstance();
					SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");

					// A "yyyy-MM%" prefix matches every row of the current month because dates are
					// stored as "yyyy-MM-dd".
					List<WalkRecord> list = helper.select("WHERE date LIKE '" + monthFormat.format(now.getTimeInMillis()) + "%' ");

					if (!list.isEmpty()) {
						list.get(list.size() - 1).setFirstMonth(false);
						helper.update(list.get(list.size() - 1));
					}

					// check year record
					list = helper.select("WHERE date LIKE '" + (now.get(Calendar.YEAR) - 1) + "%' ");
					if (!list.isEmpty() && !list.get(0).getFirstYear()) {
						list.get(list.size() - 1).setFirstYear(true);
						helper.update(list.get(list.size() - 1));
					}

					helper.insert(record);
				} else {
					record.setSecond((int) second);
					record.setVibration(vibration);
					record.setDistent((double) (Integer.valueOf(getData().getPreference("USER_HEIGH", "150")) - 100) * vibration / 1000000);
					record.setUpload(0);
					helper.update(record);
				}

				helper.close();
				getActivity().startService(new Intent(getActivity(), UploadService.class));

				// These baselines are what the next pause subtracts from.
				getData().putPreference("lastSecond", String.valueOf(second));
				getData().putPreference("lastVibration", String.valueOf(vibration));
			}
		});

		btnLock.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				locked = true;
				// INVISIBLE keeps the controls' space in the row while the overlay covers the
				// screen.
				btnPause.setVisibility(View.INVISIBLE);
				btnLock.setVisibility(View.INVISIBLE);
				maskLayout.setVisibility(View.VISIBLE);
			}
		});

		btnAlarm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Both circle buttons log an event and open another screen through LogGoAction.
				new LogGoAction("Sports_index", "Sports", "Alert", getActivity(), FrameWalkAlarm.class).execute();
			}
		});

		btnRecord.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new LogGoAction("Sports_index", "Sports", "Review", getActivity(), FrameWalkRecord.class).execute();
			}
		});

	}





	/**
	 * Replaces the base class's animation step; handler, runnable, animatedPercent, percentStep
	 * and animationDelay come from that class.
	 */
	@Override
	public Runnable getRunnable() {
		return new Runnable() {

			public void run() {
				// Each step advances the displayed angle by percentStep and reposts itself until
				// it reaches percent. Then the exact value is set.
				if (animatedPercent < percent) {
					animatedPercent += percentStep;
					getActivity().runOnUiThread(new Runnable() {

						public void run() {
							percentView.setPercent(animatedPercent);
						}
					});
					handler.postDelayed(runnable, animationDelay);
				} else {
					percentView.setPercent(percent);

				}

			}
		};
	}

	/**
	 * Each tick moves to the UI thread, copies the service counters and refreshes the time, ring,
	 * badge and count.
	 */
	public TimerTask createTask() {
		return new TimerTask() {

			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {

					public void run() {
						if (service != null) {
							second = service.getSecond();
							vibration = service.getVibration();
							NumberFormat nf = new DecimalFormat("#00");
							// Formats as hh:mm:ss with two digits each; for example 3725 s gives
							// 01:02:05, and the hours wrap at 24.
							tvTime.setText(nf.format(second / 3600 % 24) + ":" + nf.format(second / 60 % 60) + ":" + nf.format(second % 60));
							lastVibration = vibration;
							percent = Math.round(second * 100f / 30f / 60f);

							// Time beyond 30 minutes would give more than 100; for example 2700 s
							// gives 150, which becomes 100.
							if (percent > 100) {
								percent = 100;
							}

							if (percent != lastPercent) {
								percentView.setPercent(percent);
								tvPercent.setText(String.valueOf(percent));
								lastPercent = percent;
							}
							tvVibration.setText(String.valueOf(vibration));
							// When the service has stopped counting, as after a minute without a
							// shake, this performs the same stop-and-save path as a manual pause.
							if (!service.isCounting()) {
								walking = false;
								btnPause.performClick();
							} 

						}
					}
				});

			}
		};
	}

	/**
	 * Binding creates the service when needed; conn stores the service reference once the
	 * connection arrives.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Intent intent = new Intent(getActivity(), AccelerometerService.class);
		getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onResume() {
		// Binds again only while no connection has been received, so onResume does not rebind an
		// already connected service.
		if (service == null) {
			Intent intent = new Intent(getActivity(), AccelerometerService.class);
			getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
		}

		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		cal = Calendar.getInstance();

		// A changed date starts a new day; the default is the pattern text itself, which never
		// equals a formatted date, so a first run also lands here.
		if (!getData().getPreference("date", "yyyy-MM-dd").equals(dateFormat.format(cal.getTime()))) {

			// check database record
			WalkRecord record = helper.selectSingle("WHERE date='" + dateFormat.format(cal.getTime()) + "'");

			// Today's row restores the totals, and the baselines are set equal to them so the next
			// pause counts only new activity.
			if (record != null) {
				getData().putPreference("vibration", String.valueOf(record.getVibration()));
				vibration = Integer.valueOf(getData().getPreference("vibration", "0"));
				getData().putPreference("second", String.valueOf(record.getSecond()));
				second = Integer.valueOf(getData().getPreference("second", "0"));
				getData().putPreference("lastSecond", String.valueOf(second));
				getData().putPreference("lastVibration", String.valueOf(vibration));
			} else {
				logd("reset walk count");
				vibration = 0;
				second = 0;
				lastVibration = 0;
				getData().putPreference("vibration", "0");
				getData().putPreference("second", "0");
				getData().putPreference("lastSecond", "0");
				getData().putPreference("lastVibration", "0");
			}

			getData().putPreference("date", dateFormat.format(cal.getTime()));
		} else {
			// Same day: the counters come back from the preferences written in onStop.
			vibration = Integer.valueOf(getData().getPreference("vibration", "0"));
			lastVibration = vibration;
			second = Integer.valueOf(getData().getPreference("second", "0"));
		}
		walking = Boolean.valueOf(getData().getPreference("walking", "false"));

		// Restores the walking state saved by onStop: restarts the timer and shows pause and lock.
		if (walking) {
			timer = new Timer();
			timer.scheduleAtFixedRate(createTask(), 0, 500);
			btnStart.setVisibility(View.GONE);
			btnReset.setVisibility(View.GONE);
			btnPause.setVisibility(View.VISIBLE);
			btnLock.setVisibility(View.VISIBLE);
		}

		// Same formula as the timer tick, clamped to 100.
		percent = Math.min(100, Math.round(second * 100f / 30f / 60f));
		tvVibration.setText(String.valueOf(vibration));

		
		tvPercent.setText(String.valueOf(percent));

		NumberFormat nf = new DecimalFormat("#00");
		tvTime.setText(nf.format(second / 3600 % 24) + ":" + nf.format(second / 60 % 60) + ":" + nf.format(second % 60));
		percentView.setEndPointBitmap(ViewDesigner.getResBitmap(getActivity(), "progressbar_3"));

		tvTimeBar.setText(getData().getPreference("PERGNANT_TIME", ""));

		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Saves the counters, the date and the walking flag for onResume; any exception from
		// cancelling the timer is ignored.
		getData().putPreference("vibration", String.valueOf(vibration));
		getData().putPreference("second", String.valueOf(second));
		getData().putPreference("date", dateFormat.format(cal.getTime()));
		if (timer != null) {
			try {
				timer.cancel();
			} catch (Exception e) {
			}
		}
		getData().putPreference("walking", String.valueOf(walking));
	}

	@Override
	public boolean onBackPressed() {
		// Back is consumed while locked or walking, so the screen cannot be left mid-walk;
		// otherwise the base class decides.
		return (locked || walking) ? true : super.onBackPressed();
	}

	/**
	 * A disconnect leaves the stored service reference unchanged; only a connection assigns it.
	 */
	protected ServiceConnection conn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
		}

		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = ((AccelerometerService.MsgBinder) binder).getService();
		}
	};

	@Override
	public int topBannerLeft() {
		return 0;
	}

	@Override
	public int topBannerRight() {
		return 0;
	}
}
