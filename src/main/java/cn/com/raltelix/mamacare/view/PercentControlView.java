/*
 * Draws a percentage as an arc on a square area of size times xratio pixels, with an optional dot
 * at the top and a marker at the arc's end. The constructor scales the stroke, computes the
 * geometry, configures the paint and sets the percent to 0. setPaintStrokeWidth only stores its
 * value, so the geometry changes only when initCircle is run again. setPaintColor takes effect at
 * the next onDraw through initPaint. setPercent turns a percent into start and sweep angles and
 * triggers a redraw.
 */
package cn.com.raltelix.mamacare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public class PercentControlView extends View {
	protected int centerX, centerY, size, percent, startAngle, sweepAngle,
			radius;
	protected RectF oval;
	protected Paint paint = new Paint();
	protected boolean roundLine;
	protected boolean clockwise; // 是否顺时针
	protected float xratio, paintStrokeWidth = 13f;
	protected int paintColor = Color.rgb(255, 95, 118);
	protected int limit;
	protected Bitmap endPointBitmap;

	public PercentControlView(Context context, float xratio, int size) {
		super(context);
		this.xratio = xratio;
		paintStrokeWidth *= xratio;
		initCircle(size, xratio);
		initPaint();
		setPercent(0);

		roundLine = true;
		clockwise = false;
		limit = -1;
	}

	public void setEndPointBitmap(Bitmap b) {
		endPointBitmap = b;
	}

	public void setRoundLine(boolean r) {
		roundLine = r;
	}

	public void setClockwise(boolean c) {
		clockwise = c;
	}

	public void setPaintStrokeWidth(float pw) {
		paintStrokeWidth = pw;
	}

	public void setPaintColor(int c) {
		paintColor = c;
	}

	protected void initCircle(int size, float xratio) {
		this.size = Math.round(size * xratio);
		centerX = this.size / 2;
		centerY = this.size / 2;
		// Example: with size 200 and stroke 10, radius is 90 and the oval spans 20 to 180. The
		// arc's centre line then lies at 80, which is radius minus stroke, the distance the dots
		// in onDraw use. Because initPaint doubles the stroke, the band covers 70 to 90.
		radius = Math.round(this.size / 2f - paintStrokeWidth);
		oval = new RectF(paintStrokeWidth * 2, paintStrokeWidth * 2,
				this.size - paintStrokeWidth * 2, this.size - paintStrokeWidth
						* 2);
	}

	protected void initPaint() {
		paint.setColor(paintColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(paintStrokeWidth * 2);
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int l) {
		limit = l;
	}

	public void setPercent(int p) {
		percent = p;
		if (limit != -1 && p >= limit)
			p = limit;
		// Integer division, so 25 gives 90 degrees and 33 gives 118.
		sweepAngle = p * 360 / 100;
		// clockwise is read here, so setClockwise must be called before setPercent. Otherwise the
		// arc ends at the top: a sweep of 90 starts at 540 (180 degrees) and ends at 270.
		startAngle = clockwise ? 270 : 360 - sweepAngle + 270;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		if (c == null)
			return;

		if (roundLine) {
			paint.setColor(paintColor);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setStrokeWidth(0.1f);
			// A filled dot of the band's half-width, drawn at the top of the arc's centre line,
			// rounds off the arc's start.
			c.drawCircle(centerX, centerY - (radius - paintStrokeWidth),
					paintStrokeWidth, paint);
		}

		if (sweepAngle != 0) {
			initPaint();
			c.drawArc(oval, startAngle, sweepAngle, false, paint);
		}
		if (roundLine) {
			if (endPointBitmap == null) {
				// The end point is found by going sweepAngle degrees counter-clockwise from the
				// top along the arc's centre line.
				Point endPoint = countPointOnArc(
						new Point(centerX, centerY), radius - paintStrokeWidth,
						sweepAngle);
				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setStrokeWidth(1f);
				c.drawCircle(endPoint.x, endPoint.y, paintStrokeWidth, paint);
				paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setStrokeWidth(0.1f);
				// The black circle's 1-pixel stroke extends slightly past the white one drawn over
				// it, which leaves a thin black outline.
				c.drawCircle(endPoint.x, endPoint.y, paintStrokeWidth, paint);
			} else {
				int size = endPointBitmap.getWidth();
				Point endPoint = countPointOnArc(new Point(centerX, centerY),
						radius - size / 3, sweepAngle);
				c.drawBitmap(endPointBitmap, new Rect(0, 0, size, size),
						new Rect(endPoint.x - size / 2, endPoint.y - size / 2,
								endPoint.x + size / 2, endPoint.y + size / 2),
						paint);
			}
		}

	}

	public static Point countPointOnArc(Point centerPoint, float r, int theta) {
		double t = Math.toRadians(theta);
		int x = Math.round((float) Math.sin(t) * r);
		// Both offsets are subtracted, so theta 0 gives the top and theta 90 gives the left. For
		// example, center (100,100), r 50 and theta 90 give (50,100).
		int y = Math.round((float) Math.cos(t) * r);
		return new Point(centerPoint.x - x, centerPoint.y - y);
	}

}
