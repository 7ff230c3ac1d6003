package cn.com.raltelix.mamacare.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image viewer: the picture starts fitted and centred, two fingers zoom it (up to 4 times the
 * fitted size) and one or two fingers move it. It never moves so far that a gap opens on a side it
 * could cover.
 */
public class PinchableImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;

	private final int viewWidth, viewHeight;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float fitScale = 1f;
	private float lastX, lastY;

	/**
	 * @param viewWidth,viewHeight the size in px the view is given (until it is laid out)
	 */
	public PinchableImageView(Context context, int viewWidth, int viewHeight) {
		super(context);
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * detector.getScaleFactor()));
				matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// The focus is the mean of the fingers still down; it moves the picture.
		int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		float x = 0, y = 0;
		int count = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != skip) {
				x += event.getX(i);
				y += event.getY(i);
				count++;
			}
		}
		if (count > 0) {
			x /= count;
			y /= count;
			if (action == MotionEvent.ACTION_MOVE) {
				matrix.postTranslate(x - lastX, y - lastY);
				apply();
			}
			lastX = x;
			lastY = y;
		}
		return true;
	}

	private int width() {
		return getWidth() > 0 ? getWidth() : viewWidth;
	}

	private int height() {
		return getHeight() > 0 ? getHeight() : viewHeight;
	}

	private float getScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	// fits the whole picture into the view, centred
	private void fit() {
		Drawable d = getDrawable();
		if (matrix == null || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
			return;
		fitScale = Math.min((float) width() / d.getIntrinsicWidth(), (float) height() / d.getIntrinsicHeight());
		matrix.setScale(fitScale, fitScale);
		apply();
	}

	// keeps the picture centred where it is smaller than the view, and edge to edge where larger
	private void apply() {
		Drawable d = getDrawable();
		if (d != null) {
			RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(r);
			matrix.postTranslate(shift(r.left, r.right, width()), shift(r.top, r.bottom, height()));
		}
		setImageMatrix(matrix);
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size)
			return (size - (end - start)) / 2 - start;
		if (start > 0)
			return -start;
		if (end < size)
			return size - end;
		return 0;
	}
}
