package cn.com.raltelix.mamacare;

import static cn.com.raltelix.mamacare.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.com.raltelix.mamacare.model.DailyTip;
import cn.com.raltelix.mamacare.model.FoodDaily;
import cn.com.raltelix.mamacare.model.WeekReport;
import cn.com.raltelix.mamacare.model.WeightRecord;

import grandroid.data.DataAgent;
import grandroid.database.FaceData;
import grandroid.database.GenericHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pregnancy day and week rolling over, and changing the due date (job 33). */
@RunWith(RobolectricTestRunner.class)
public class PregnancyTimeTest {
	@Rule
	public TestSupport.Server server = new TestSupport.Server();

	@Test
	public void dayAndWeekRollOver() {
		registeredUser("13800138000", 105);
		launch();
		DataAgent data = data();
		assertEquals("孕15周+6天  175天后宝宝出生", data.getPreference("PERGNANT_TIME"));
		GenericHelper<DailyTip> tips = new GenericHelper<DailyTip>(new FaceData(app(), "Weyth"), DailyTip.class);
		assertEquals(1, (int) tips.selectSingle("WHERE day=105").getGet());
		// The last day of week 15: the week's totals so far, and today's.
		data.putPreference("USER_CAL", "6000");
		data.putPreference("USER_ROCORD_DAY", "3");
		data.putPreference("USER_WEIGHT_TYPE", "1");
		data.putPreference("PERIODIC_CAL", "500");

		// A day later (the app's clock is the JVM's, so the stored dates move back a day instead).
		for (String key : new String[] { "USER_START_TIME", "USER_BORN_TIME" })
			data.putPreference(key, String.valueOf(Long.parseLong(data.getPreference(key)) - 24 * 3600 * 1000L));
		launch();
		assertEquals("孕16周+0天  174天后宝宝出生", data.getPreference("PERGNANT_TIME"));
		assertEquals(1, (int) tips.selectSingle("WHERE day=106").getGet());
		assertEquals("0", data.getPreference("PERIODIC_CAL"));
		WeekReport week15 = new GenericHelper<WeekReport>(new FaceData(app(), "Weyth"), WeekReport.class).selectSingle("WHERE week=15");
		assertEquals(1500f, week15.getCalory(), 0.01f);
		assertEquals(1, (int) week15.getWeightState());
		assertEquals(0, (int) week15.getRead());
		assertEquals("0", data.getPreference("USER_CAL"));
		assertEquals("1", data.getPreference("USER_ROCORD_DAY"));
	}

	@Test
	public void dueDateChangedInSettingsShowsOnTheWeightTab() {
		registeredUser("13800138000", 100);
		FrameMainLayout main = menu(launch(), "个人设置");
		FrameSideUser settings = next(main, FrameSideUser.class).get();
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DATE, -1);
		pickDueDate(settings, due);
		assertEquals("请输入有效的预产期", ShadowToast.getTextOfLatestToast());
		due.add(Calendar.DATE, 51);
		pickDueDate(settings, due);
		settings.onBackPressed();
		menu(main, "体重控制");
		assertNotNull(text(main, "孕33周+5天  50天后宝宝出生"));
	}

	/** Setting the due date again rebuilds each past week's food totals and each weight's week from the records. */
	@Test
	public void dueDateSetAgainRebuildsWeeksFromTheRecords() {
		registeredUser("13800138000", 100);
		FrameMainLayout main = menu(launch(), "个人设置");
		FaceData weyth = new FaceData(app(), "Weyth");
		GenericHelper<FoodDaily> foods = new GenericHelper<FoodDaily>(weyth, FoodDaily.class);
		// one record with no date, rice (346 kcal) on day 0 and day 10 (week 2), millet (358 kcal) on days 15 and 16 (week 3)
		foods.insert(new FoodDaily(0, 1, "大米", 100.0, "克", 1, ""));
		for (int[] food : new int[][] { { 1, 0 }, { 1, 10 }, { 2, 15 }, { 2, 16 } })
			foods.insert(new FoodDaily(0, food[0], "", 100.0, "克", 1, day(food[1] - 100)));
		GenericHelper<WeightRecord> weights = new GenericHelper<WeightRecord>(weyth, WeightRecord.class);
		for (int d : new int[] { 0, 9, 10, 22 })
			weights.insert(new WeightRecord(0, 60.0 + d, day(d - 100)));

		Calendar due = Calendar.getInstance();
		due.add(Calendar.DATE, 180); // the same due date: day 100
		pickDueDate(next(main, FrameSideUser.class).get(), due);
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());

		GenericHelper<WeekReport> reports = new GenericHelper<WeekReport>(weyth, WeekReport.class);
		assertEquals(346f, reports.selectSingle("WHERE week=2").getCalory(), 0.01f);
		assertEquals(716f, reports.selectSingle("WHERE week=3").getCalory(), 0.01f);
		assertEquals(0f, reports.selectSingle("WHERE week=14").getCalory(), 0.01f);
		List<WeightRecord> byDate = weights.select("ORDER BY date");
		int[] weeks = { 0, 2, 2, 4 };
		for (int i = 0; i < weeks.length; i++)
			assertEquals(weeks[i], (int) byDate.get(i).getWeek());
	}

	/** The date that many days from today, as the records hold it. */
	static String day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, fromToday);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Taps the due date, confirms with 是, and picks the date. */
	static void pickDueDate(FrameSideUser settings, Calendar date) {
		tap(field(settings, "预产期 ："));
		View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		int[] xy = new int[2];
		find(confirm, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("改变孕期")).getLocationOnScreen(xy);
		assertTrue(xy[0] >= 0); // the warning shows whole, from its left edge
		tap(text(confirm, "是"));
		pick(date);
	}
}
