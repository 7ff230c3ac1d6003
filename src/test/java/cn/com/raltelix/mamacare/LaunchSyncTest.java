/*
 * Checks that a launch by a registered user pulls the server's profile into local preferences and
 * screens. setUp stores a nickname and place on the server and turns the event alert off there.
 * The test waits for the name to reach USER_NAME, then looks for it on the weekly tab and reads
 * the alert switches on the settings screen.
 */
package cn.com.raltelix.mamacare;

import static cn.com.raltelix.mamacare.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: a registered user's launch pulls the profile. */
@RunWith(RobolectricTestRunner.class)
public class LaunchSyncTest {
	static final String PHONE = "13900139000";

	@Rule
	public TestSupport.Server server = new TestSupport.Server();

	@Before
	public void setUp() {
		registeredUser(PHONE, 100);
		knownToServer("nickname", "大雨", "province", "上海", "city", "黄浦区");
		// Only eventAlert is turned off on the server, so after the pull the "每日好孕" switch shows
		// off while "每周变化" stays on.
		post("/User/EditUserInfo", "userId", PHONE, "eventAlert", "0");
	}

	@Test
	public void job10_launchPullsProfile() {
		Activity main = launch();
		// The pull finishes after launch() returns, so the test polls the preference instead of
		// asserting at once.
		waitFor(() -> "大雨".equals(data().getPreference("USER_NAME")));
		menu(main, "每周变化");
		assertNotNull(text(main, "大雨"));
		menu(main, "个人设置");
		Activity settings = next(main, FrameSideUser.class).get();
		assertEquals(View.VISIBLE, switchKnobOn(settings, "每周变化").getVisibility());
		assertEquals(View.INVISIBLE, switchKnobOn(settings, "每日好孕").getVisibility());
	}

	/** The right-hand knob of the switch in the row of that label: shown when the switch is on. */
	static View switchKnobOn(Activity a, String label) {
		// Climbs from the label to its row, takes the first FrameLayout child as the switch and
		// returns that child's second view. It returns null when the row has no FrameLayout.
		ViewGroup row = (ViewGroup) text(a, label).getParent();
		for (int i = 0; i < row.getChildCount(); i++)
			if (row.getChildAt(i) instanceof FrameLayout)
				return ((FrameLayout) row.getChildAt(i)).getChildAt(1);
		return null;
	}
}
