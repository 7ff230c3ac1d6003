package cn.com.raltelix.mamacare;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
		TestSupport.registeredUser("13800138000", 115);
		FrameMainLayout main = BmiTest.menu(BmiTest.launch(), "每周变化");
		assertNotNull(BmiTest.text(main, CopyWriter.selectFortyWeekWord(17, 0)));
		// Week 17 shows weeks 14..21 in eight columns; each label is drawn 28/528 of the width into its column.
		ScrollLineControlView ruler = BmiTest.find(main.getWindow().getDecorView(), ScrollLineControlView.class);
		BmiTest.tap(ruler, ruler.getWidth() * (6 / 8f + 28 / 528f), ruler.getHeight() / 2f);
		assertNotNull(BmiTest.text(main, CopyWriter.selectFortyWeekWord(20, 0)));
		assertNotNull(BmiTest.image(main.getWindow().getDecorView(), R.drawable._week20));
		BmiTest.tap(BmiTest.text(main, "宝宝变化"));
		assertNotNull(BmiTest.text(main, CopyWriter.selectFortyWeekWord(20, 2)));
		BmiTest.tap(BmiTest.text(main, "去营养纪录"));
		assertTrue(main.isFinishing());
		assertNotNull(BmiTest.text(BmiTest.open(shadowOf(main).getNextStartedActivity()), "今日营养分析"));
	}
}
