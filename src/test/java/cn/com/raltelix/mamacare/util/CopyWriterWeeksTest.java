package cn.com.raltelix.mamacare.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.raltelix.mamacare.model.DailyTip;
import cn.com.raltelix.mamacare.model.WeekReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CopyWriterWeeksTest {

	@Test
	public void stagesSplitAfterWeeks12And27() {
		assertEquals(0, CopyWriter.getTime(0));
		assertEquals(0, CopyWriter.getTime(12));
		assertEquals(1, CopyWriter.getTime(13));
		assertEquals(1, CopyWriter.getTime(27));
		assertEquals(2, CopyWriter.getTime(28));
		assertEquals(2, CopyWriter.getTime(45));
	}

	@Test
	public void dailyNeedFollowsTheStage() {
		String[] keys = {"PERIODIC_BC", "PERIODIC_DHA", "PERIODIC_CA", "PERIODIC_PRO", "PERIODIC_FE", "PERIODIC_CAL"};
		int[][] needs = {{600, 200, 800, 70, 20, 2100}, {600, 200, 1000, 80, 25, 2300}, {600, 200, 1200, 85, 35, 2300}};
		int[] weeks = {12, 13, 28};
		for (int s = 0; s < 3; s++)
			for (int k = 0; k < keys.length; k++)
				assertEquals(keys[k] + " week " + weeks[s], needs[s][k], CopyWriter.getPeriodicNeeded(weeks[s], keys[k]));
		assertEquals(0, CopyWriter.getPeriodicNeeded(13, null));
		assertEquals(0, CopyWriter.getPeriodicNeeded(13, "PERIODIC_X"));
	}

	@Test
	public void weekReportPercentsAreIntakeOverTheWeeksNeed() {
		// week 13 needs calory 2300, protein 80, folate 600, calcium 1000, iron 25, DHA 200
		WeekReport report = new WeekReport(13, 1);
		report.setPeriodics(2300f, 40f, 600f, 1500f, 25f, 50f);
		assertEquals(100, report.getCaloryPercent().intValue());
		assertEquals(50, report.getProteinPercent().intValue());
		assertEquals(100, report.getFolacinPercent().intValue());
		assertEquals(150, report.getCalciumPercent().intValue());
		assertEquals(100, report.getIronPercent().intValue());
		assertEquals(25, report.getDhaPercent().intValue());
	}

	@Test
	public void fortyWeekTextsComeFromTheWeeksTips() {
		for (int week = 1; week <= 40; week++) {
			assertEquals("孕" + week + "周 " + (week <= 12 ? "孕早期" : week <= 27 ? "孕中期" : "孕晚期"), CopyWriter.selectFortyWeekWord(week, 0));
			for (int tab = 1; tab <= 4; tab++)
				assertFalse(week + "/" + tab, CopyWriter.selectFortyWeekWord(week, tab).isEmpty());
		}
		String tips = CopyWriter.selectFortyWeekWord(2, 4);
		// week 2 holds the tips of days 8 to 14
		assertTrue(tips.contains(((DailyTip) CopyWriter.getDailyTips().get(7)).getWord()));
		assertTrue(tips.contains(((DailyTip) CopyWriter.getDailyTips().get(13)).getWord()));
		assertFalse(tips.contains(((DailyTip) CopyWriter.getDailyTips().get(14)).getWord()));
		assertTrue(CopyWriter.selectFortyWeekWord(13, 1).startsWith("孕中期每日应摄入：叶酸600μg、DHA200mg、钙1000mg、蛋白质80g、铁25mg、能量2300kcal"));
		assertEquals("", CopyWriter.selectFortyWeekWord(13, 5));
	}

	@Test
	public void weeklyReminderAndReportNameTheWeek() {
		assertTrue(CopyWriter.getWeeklyNoti(14).startsWith("孕14周："));
		assertTrue(CopyWriter.getWeeklyNoti(14).contains("身长已有13cm"));
		assertTrue(CopyWriter.getWeeklyNoti(45).startsWith("孕45周：足月了"));
		assertTrue(CopyWriter.createFortyWeekReport(30).startsWith("孕30周，孕晚期每日应摄入：叶酸600μg"));
	}

	@Test
	public void weeklyReportNamesTheMissingNutrientsWithOneLineEach() {
		String[] missing = {"PERIODIC_BC", "PERIODIC_FE", "PERIODIC_PRO"};
		assertEquals("叶酸、铁、蛋白质", CopyWriter.createFortyWeekReportPeriodicTitle(missing));
		assertEquals("", CopyWriter.createFortyWeekReportPeriodicTitle(new String[0]));
		String[] lines = CopyWriter.createFortyWeekReportPeriodic(missing).split("\n");
		assertEquals(3, lines.length);
		assertTrue(lines[0].startsWith("．叶酸"));
		assertTrue(lines[1].startsWith("．铁"));
		assertTrue(lines[2].startsWith("．蛋白质"));
	}
}
