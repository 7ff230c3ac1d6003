package cn.com.raltelix.mamacare.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows can be swiped out sideways. A row dragged farther than a third of the
 * list's width slides out and is then reported to the RemoveListener with its adapter position;
 * a shorter drag slides it back. Touches that are not a sideways drag (taps, scrolling) reach the
 * list as usual.
 */
public class SlideCutListView extends ListView {
	public enum RemoveDirection {
		RIGHT, LEFT
	}

	public interface RemoveListener {
		void removeItem(RemoveDirection direction, int position);
	}

	private static final int SLIDE_MS = 200;

	private final int touchSlop;
	private RemoveListener removeListener;
	private float downX, downY;
	private int slidePosition = INVALID_POSITION;
	private View itemView;
	private boolean sliding;

	public SlideCutListView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRemoveListener(RemoveListener removeListener) {
		this.removeListener = removeListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			sliding = false;
			slidePosition = pointToPosition((int) downX, (int) downY);
			itemView = slidePosition == INVALID_POSITION ? null : getChildAt(slidePosition - getFirstVisiblePosition());
			break;
		case MotionEvent.ACTION_MOVE: {
			float dx = ev.getX() - downX;
			if (!sliding && itemView != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				// From here the drag is ours: the list and the row get a cancel, so no tap or
				// scroll follows.
				sliding = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (sliding) {
				itemView.setTranslationX(dx);
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (sliding) {
				sliding = false;
				float dx = ev.getX() - downX;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3)
					slideOut(itemView, slidePosition, dx > 0);
				else
					itemView.animate().translationX(0).setDuration(SLIDE_MS);
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void slideOut(final View view, final int position, boolean right) {
		final RemoveDirection direction = right ? RemoveDirection.RIGHT : RemoveDirection.LEFT;
		view.animate().translationX(right ? getWidth() : -getWidth()).setDuration(SLIDE_MS).withEndAction(new Runnable() {
			@Override
			public void run() {
				// The row view is reused by the list, so it is put back before the listener
				// changes the data.
				view.setTranslationX(0);
				if (removeListener != null)
					removeListener.removeItem(direction, position - getHeaderViewsCount());
			}
		});
	}
}
