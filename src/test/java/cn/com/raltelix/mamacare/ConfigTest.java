/*
 * Tests of Config's pregnancy arithmetic. The start is 280 days (40 weeks) before the due date,
 * and days are whole calendar days up to today, also across a daylight-saving gap. Week n covers
 * days 7n−6 to 7n, and the day of the week runs 0 to 6 from day 1.
 */
package cn.com.raltelix.mamacare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.zone.ZoneOffsetTransition;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	/**
	 * Calendar arithmetic keeps the time of day, so a clock change between then and now does not
	 * shift the date.
	 */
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

	/** Of New York and Sydney, one's last clock change was a spring forward: a day an hour short. */
	@Test
	public void daysCountedAcrossASpringForward() {
		TimeZone saved = TimeZone.getDefault();
		try {
			for (String id : new String[] { "America/New_York", "Australia/Sydney" }) {
				ZoneId zone = ZoneId.of(id);
				ZoneOffsetTransition change = zone.getRules().previousTransition(Instant.now());
				// A zone whose last change was a fall back is skipped.
				if (change.isGap()) {
					TimeZone.setDefault(TimeZone.getTimeZone(zone));
					// Starting at noon on the day before the change makes the span include the
					// short day.
					LocalDate start = change.getDateTimeBefore().toLocalDate().minusDays(1);
					assertEquals(ChronoUnit.DAYS.between(start, LocalDate.now(zone)),
							Config.getPregnantDays(start.atTime(12, 0).atZone(zone).toInstant().toEpochMilli()));
					return;
				}
			}
			fail("no spring forward");
		} finally {
			// Restored so that later tests run in the usual zone.
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void weeksAndDaysOfWeekRollOverEverySevenDays() {
		assertEquals(1, Config.getPregnantWeek(daysAgo(7)));
		assertEquals(2, Config.getPregnantWeek(daysAgo(8)));
		assertEquals(40, Config.getPregnantWeek(daysAgo(280)));
		// Day 1 is 0, day 7 is 6, and day 8 wraps back to 0.
		assertEquals(0, Config.getPregnantDayOfWeek(1));
		assertEquals(6, Config.getPregnantDayOfWeek(7));
		assertEquals(0, Config.getPregnantDayOfWeek(8));
	}
}
