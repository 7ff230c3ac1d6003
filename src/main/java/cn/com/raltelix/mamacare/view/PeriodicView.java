/*
 * Builds a ring-style progress meter. It wraps a PercentControlView subclass that draws a coloured
 * outer rim, a grey full-circle track, the coloured progress arc, a second colour for any part
 * beyond 360 degrees, and a white centre disk. create must be called first: it stacks the ring and
 * a centred percent label in a FrameLayout and adds an optional caption at the bottom. After that,
 * setPercent updates only the label and setViewPercent updates only the arc. invalidate forwards
 * to the inner view so that both redraw together.
 */
package cn.com.raltelix.mamacare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.raltelix.mamacare.FacePergnant;

import grandroid.view.LayoutMaker;

public class PeriodicView extends View {
	protected PercentControlView view;
	protected FrameLayout layout;
	protected String word;
	protected int percent, color;
	protected final int size = 148;
	protected boolean hasLimit;
	protected TextView tv;

	public PeriodicView(Context context, float xratio, String word, int color,
			final int secondColor) {
		this(context, xratio, word, color, secondColor, false);
	}

	public PeriodicView(Context context, float xratio, String word, int color,
			final int secondColor, boolean hasLimit) {
		super(context);
		this.word = word;
		this.color = color;
		this.hasLimit = hasLimit;
		view = new PercentControlView(context, xratio, size) {
			// The anonymous class's field initialisers run after the superclass constructor. The
			// initCircle call made from that constructor therefore sees wideStrokeWidth as 0,
			// which is why the outer constructor calls initCircle again.
			float wideStrokeWidth = 4 * xratio;

			@Override
			public void initCircle(int size, float xratio) {
				this.size = Math.round(size * xratio);
				centerX = this.size / 2;
				centerY = this.size / 2;
				radius = Math.round(this.size / 2f - paintStrokeWidth);
				oval = new RectF(paintStrokeWidth + wideStrokeWidth * 3,
						paintStrokeWidth + wideStrokeWidth * 3, this.size
								- paintStrokeWidth - wideStrokeWidth * 3,
						this.size - paintStrokeWidth - wideStrokeWidth * 3);
			}

			@Override
			protected void onDraw(Canvas c) {
				if (c == null)
					return;
				paint.setColor(paintColor);
				paint.setStyle(Paint.Style.STROKE);
				paint.setAntiAlias(true);
				paint.setStrokeWidth(paintStrokeWidth * 2);
				c.drawCircle(centerX, centerY, radius - wideStrokeWidth, paint);
				paint.setColor(Color.WHITE);
				// Both circles use the doubled stroke, so the white one covers all of the coloured
				// circle except an outer rim wideStrokeWidth wide.
				c.drawCircle(centerX, centerY, radius - wideStrokeWidth * 2,
						paint);

				initPaint();
				paint.setColor(Color.rgb(244, 244, 244));
				c.drawArc(oval, startAngle, 360, false, paint);
				initPaint();
				c.drawArc(oval, startAngle, sweepAngle, false, paint);
				// Without a limit, 150 percent gives a sweep of 540, so the second colour covers
				// the first 180 degrees again.
				if (sweepAngle > 360) {
					paint.setColor(secondColor);
					c.drawArc(oval, startAngle, sweepAngle - 360, false, paint);
				}

				paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				// The disk's radius equals the inner edge of the arc band, which hides anything
				// drawn inside the ring.
				c.drawCircle(centerX, centerY, radius - (paintStrokeWidth
						+ wideStrokeWidth * 3), paint);
			}
		};
		// A limit of 100 caps the arc at one full turn, while -1 lets the sweep go past 360 for
		// the overflow colour.
		if (hasLimit)
			view.setLimit(100);
		else
			view.setLimit(-1);
		view.setRoundLine(false);
		view.setClockwise(true);
		view.setPaintStrokeWidth(24 * xratio);
		view.setPaintColor(color);
		// Recomputes the radius and oval now that the stroke width and wideStrokeWidth are both
		// set.
		view.initCircle(size, xratio);
	}

	public int getPercent() {
		return percent;
	}

	@Override
	public void invalidate() {
		super.invalidate();
		view.invalidate();
	}

	/**
	 * Only updates the text; the arc is set through setViewPercent. tv exists only after create().
	 */
	public void setPercent(int p) {
		// The field keeps the raw value. Without a limit, 120 shows a red "120%". With a limit, it
		// shows "100%" in the colour it already had.
		percent = p;
		if (!hasLimit) {
			if (p > 100)
				tv.setTextColor(Color.RED);
			else
				tv.setTextColor(Color.BLACK);
		} else if (p > 100)
			p = 100;
		tv.setText(p + "%");
	}

	public void setViewPercent(int p) {
		view.setPercent(p);
	}

	public FrameLayout getLayout() {
		if (layout != null)
			return layout;
		else {
			FacePergnant.loges("you must create PeriodicView first!!");
			// Returns null until create has built the layout.
			return null;
		}
	}

	public FrameLayout create(Context context, LayoutMaker lm,
			ViewDesigner vd) {
		layout = new FrameLayout(context);
		layout.addView(view, lm.layFrameAbsolute(0, 0, size, size,
				Gravity.CENTER | Gravity.TOP));
		tv = vd.createStyliseTextView("", Typeface.BOLD, Color.BLACK,
				Gravity.CENTER);
		// The label gets the same box and gravity as the ring, so the text sits over the ring's
		// centre.
		layout.addView(tv, lm.layFrameAbsolute(0, 0, size, size,
				Gravity.CENTER | Gravity.TOP));
		if (!word.equals(""))
			layout.addView(
					vd.createStyliseTextView(word, Typeface.BOLD, Color.BLACK,
							Gravity.CENTER),
					lm.layFrameFW(Gravity.BOTTOM | Gravity.CENTER));
		return layout;
	}

}
