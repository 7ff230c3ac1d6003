/*
 * Drives the daily tab against a server rule made for each test, with setUp registering a user on
 * pregnancy day 100 and opening the tab from the menu. The tip test compares the first list row
 * with the stored tip for day 100, then checks that taps open and close the row's content and mark
 * the tip read in the local database. The events test switches pages and waits until both rows
 * exist and the second row's image is no longer a packaged resource, then taps the first row.
 */
package cn.com.raltelix.mamacare;

import static cn.com.raltelix.mamacare.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.raltelix.mamacare.model.DailyTip;

import grandroid.database.FaceData;
import grandroid.database.GenericHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The daily tab: today's tip and the server's events (jobs 11 and 12). */
@RunWith(RobolectricTestRunner.class)
public class DailyTest {
	/**
	 * JUnit builds a new test instance, and so a new rule, for each test method.
	 */
	@Rule
	public TestSupport.Server server = new TestSupport.Server();
	FrameMainLayout main;

	@Before
	public void openDailyTab() {
		registeredUser("13800138000", 100);
		main = menu(launch(), "每日好孕");
	}

	@Test
	public void todaysTipExpandsAndCollapses() {
		// Reads the tip straight from the app's database, so the title is checked against whatever
		// word day 100 holds.
		GenericHelper<DailyTip> tips = new GenericHelper<DailyTip>(new FaceData(main, "Weyth"), DailyTip.class);
		ViewGroup row = (ViewGroup) first(main.getWindow().getDecorView(), ListView.class).getChildAt(0);
		TextView title = (TextView) row.findViewWithTag("title");
		assertEquals(tips.selectSingle("WHERE day=100").getWord(), title.getText().toString());
		assertEquals(Config.COLOR_ORANGE, title.getCurrentTextColor());
		tap(title);
		assertEquals(Config.COLOR_DARK_GREY, title.getCurrentTextColor());
		assertEquals(View.VISIBLE, row.findViewWithTag("contentLayout").getVisibility());
		// The opening tap also writes read = 1 back to the day-100 tip row.
		assertEquals(1, (int) tips.selectSingle("WHERE day=100").getRead());
		tap(title);
		assertEquals(View.GONE, row.findViewWithTag("contentLayout").getVisibility());
	}

	@Test
	public void eventsShowTheServersImagesAndOpenTheBrowser() {
		tap(text(main, "活动讯息"));
		final ListView list = first(main.getWindow().getDecorView(), ListView.class);
		// Robolectric reports -1 when a drawable was not built from a resource id, so the second
		// image has been set at runtime.
		waitFor(() -> list.getChildCount() == 2
				&& shadowOf(((ImageView) list.getChildAt(1).findViewWithTag("iv")).getDrawable()).getCreatedFromResId() == -1);
		// Tapping a row starts an ACTION_VIEW intent for that event's page on the test server.
		tap(list.getChildAt(0));
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1:8765/event/1", browser.getDataString());
	}
}
