/*
 * Checks the week ruler on the forty-week tab. Each test starts from a user on a known pregnancy
 * day, whose week the ruler and text show first, then taps the ruler at a computed point and
 * checks the week it switches to. The first test also opens the baby page and the link to the
 * nutrition record, which finishes this screen and starts a new main screen. The second test taps
 * a column past week 40 and expects week 40.
 */
package cn.com.raltelix.mamacare;

import static cn.com.raltelix.mamacare.TestSupport.*;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.com.raltelix.mamacare.util.CopyWriter;
import cn.com.raltelix.mamacare.view.ScrollLineControlView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The forty-week tab (job 16). */
@RunWith(RobolectricTestRunner.class)
public class FourtyWeekTest {
	@Rule
	public TestSupport.Server server = new TestSupport.Server();

	@Test
	public void rulerWeekTabsAndGoingToRecord() {
		registeredUser("13800138000", 115);
		FrameMainLayout main = menu(launch(), "每周变化");
		assertNotNull(text(main, CopyWriter.selectFortyWeekWord(17, 0)));
		// Week 17 shows weeks 14..21 in eight columns; each label is drawn 28/528 of the width into its column.
		ScrollLineControlView ruler = first(main.getWindow().getDecorView(), ScrollLineControlView.class);
		// Column 6 counting from 0, with week 14 in column 0, is week 20. The x is six eighths of
		// the width plus the label's offset into its column, and the y is the ruler's middle.
		tap(ruler, ruler.getWidth() * (6 / 8f + 28 / 528f), ruler.getHeight() / 2f);
		assertNotNull(text(main, CopyWriter.selectFortyWeekWord(20, 0)));
		assertNotNull(image(main.getWindow().getDecorView(), R.drawable._week20));
		tap(text(main, "宝宝变化"));
		assertNotNull(text(main, CopyWriter.selectFortyWeekWord(20, 2)));
		tap(text(main, "去营养纪录"));
		assertTrue(main.isFinishing());
		assertNotNull(text(next(main, FrameMainLayout.class).get(), "今日营养分析"));
	}

	@Test
	public void rulerTapPastWeek40ShowsWeek40() {
		registeredUser("13800138000", 260);
		FrameMainLayout main = menu(launch(), "每周变化");
		assertNotNull(text(main, CopyWriter.selectFortyWeekWord(38, 0)));
		// Week 38 shows weeks 35..40 in the first six columns; the last column asks for week 42.
		ScrollLineControlView ruler = first(main.getWindow().getDecorView(), ScrollLineControlView.class);
		// Tapping the column for week 42 leaves week 40 showing instead of a week past the end.
		tap(ruler, ruler.getWidth() * (7 / 8f + 28 / 528f), ruler.getHeight() / 2f);
		assertNotNull(text(main, CopyWriter.selectFortyWeekWord(40, 0)));
	}
}
