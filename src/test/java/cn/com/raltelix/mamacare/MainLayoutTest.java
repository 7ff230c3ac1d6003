/*
 * Builds the main screen with each "channel" extra from 0 to 5 and checks which component becomes
 * current. It then uses one instance's menu to start each side screen and to swap in the walk
 * component. open builds and sets up the activity, then waits until a current component exists,
 * because that is filled in after setup returns.
 */
package cn.com.raltelix.mamacare;

import static cn.com.raltelix.mamacare.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen opens the component that a channel names, and its menu opens each side screen. */
@RunWith(RobolectricTestRunner.class)
public class MainLayoutTest {
	@Rule
	public TestSupport.Server server = new TestSupport.Server();

	@Before
	public void registered() {
		registeredUser("13800138000", 100);
	}

	static FrameMainLayout open(int channel) {
		FrameMainLayout main = Robolectric.buildActivity(FrameMainLayout.class, new Intent().putExtra("channel", channel)).setup().get();
		// current() is still null right after setup(), so this polls until a component is
		// attached.
		waitFor(() -> main.current() != null);
		return main;
	}

	@Test
	public void eachChannelOpensItsComponent() {
		// The array index is the channel: 0 and 1 both give the nutrition component.
		Class<?>[] expected = { ComponentNutritious.class, ComponentNutritious.class, ComponentBMI.class, ComponentWalk.class,
				ComponentFourtyWeek.class, ComponentDaily.class };
		for (int channel = 0; channel <= 5; channel++)
			assertEquals("channel " + channel, expected[channel], open(channel).current().getClass());
	}

	@Test
	public void theMenuOpensTheSideScreens() {
		FrameMainLayout main = open(5);
		String[] labels = { "个人设置", "惠氏妈妈俱乐部", "惠氏产品" };
		Class<?>[] screens = { FrameSideUser.class, FrameSideClub.class, FrameSideProduct.class };
		for (int i = 0; i < labels.length; i++) {
			menu(main, labels[i]);
			// Each side screen starts as a separate activity, so only the next started intent's
			// class is compared. No screen is built.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// This entry swaps the main screen's own component instead of starting an activity, so the
		// test polls current().
		menu(main, "好孕开走");
		waitFor(() -> main.current() instanceof ComponentWalk);
	}
}
