package cn.com.raltelix.mamacare;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	private static long daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		return c.getTimeInMillis();
	}

	@Test
	public void pregnancyStartsFortyWeeksBeforeTheDueDateAndCountsWholeDays() {
		Calendar due = Calendar.getInstance();
		assertEquals(280, Config.getPregnantDays(Config.getPregnantStartDay(due.getTimeInMillis()).getTimeInMillis()));
		assertEquals(0, Config.getPregnantDays(daysAgo(0)));
		assertEquals(1, Config.getPregnantDays(daysAgo(1)));
	}

	@Test
	public void weeksAndDaysOfWeekRollOverEverySevenDays() {
		assertEquals(1, Config.getPregnantWeek(daysAgo(7)));
		assertEquals(2, Config.getPregnantWeek(daysAgo(8)));
		assertEquals(40, Config.getPregnantWeek(daysAgo(280)));
		assertEquals(0, Config.getPregnantDayOfWeek(1));
		assertEquals(6, Config.getPregnantDayOfWeek(7));
		assertEquals(0, Config.getPregnantDayOfWeek(8));
	}
}
