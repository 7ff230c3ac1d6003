package cn.com.raltelix.mamacare.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlideCutListViewTest {
	private static final int ROW = 100;
	private SlideCutListView list;
	private String removed;
	private Integer clicked;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new SlideCutListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, 0, new String[] {"a", "b", "c", "d", "e"}) {
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				TextView row = new TextView(getContext());
				row.setText(getItem(position));
				row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ROW));
				return row;
			}
		});
		list.setRemoveListener(new SlideCutListView.RemoveListener() {
			@Override
			public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
				removed = direction + " " + position;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked = position;
			}
		});
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// a drag along the middle of row 2, from x0 to x1 (fractions of the width)
	private void drag(float from, float to) {
		float x0 = from * list.getWidth(), x1 = to * list.getWidth();
		float y = 2 * ROW + ROW / 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	@Test
	public void aLongSwipeReportsTheRowsPositionAndDirection() {
		drag(0.1f, 0.8f);
		assertEquals("RIGHT 2", removed);
		assertNull(clicked);
		drag(0.9f, 0.2f);
		assertEquals("LEFT 2", removed);
		assertEquals(0f, list.getChildAt(2).getTranslationX(), 0);
	}

	@Test
	public void aShortSwipeSlidesBackAndATapStillClicks() {
		drag(0.1f, 0.25f);
		assertNull(removed);
		assertEquals(0f, list.getChildAt(2).getTranslationX(), 0);
		drag(0.5f, 0.5f);
		assertNull(removed);
		assertEquals(Integer.valueOf(2), clicked);
	}
}
