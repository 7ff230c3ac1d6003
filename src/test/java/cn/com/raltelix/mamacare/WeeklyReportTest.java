package cn.com.raltelix.mamacare;

import static cn.com.raltelix.mamacare.NutritionRecordTest.follow;
import static cn.com.raltelix.mamacare.NutritionRecordTest.nutrition;
import static cn.com.raltelix.mamacare.NutritionRecordTest.root;
import static cn.com.raltelix.mamacare.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import cn.com.raltelix.mamacare.model.WeekReport;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import grandroid.data.DataAgent;
import grandroid.database.FaceData;
import grandroid.database.GenericHelper;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Last week's nutrition report, from the nutrition tab: job 28. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyReportTest {
	@Rule
	public TestSupport.Server server = new TestSupport.Server();

	/** In week 3: opening the app wrote week 2's report; week 1's is unread as well. */
	@Before
	public void setUp() {
		registeredUser(NutritionRecordTest.PHONE, 20);
		launch();
		GenericHelper<WeekReport> reports = new GenericHelper<WeekReport>(new FaceData(app(), "Weyth"),
				WeekReport.class);
		WeekReport first = reports.selectSingle("WHERE week=1");
		first.setRead(0);
		reports.update(first);
	}

	static String week(ActivityController<?> report) {
		return ((TextView) find(root(report), v -> "week".equals(v.getTag()))).getText().toString();
	}

	static void arrow(ActivityController<?> report, String side) {
		tap(find(root(report), v -> side.equals(v.getTag())));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// the page slides as the screen is drawn
		View root = root(report);
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void lastWeeksReportPagesRingsAndShare() {
		ActivityController<FrameMainLayout> main = nutrition();
		ComponentNutritious tab = (ComponentNutritious) main.get().current();
		assertEquals("2", tab.tvReportBadge.getText().toString());
		tap(text(root(main), "上周营养报告"));
		ActivityController<FrameFourtyWeekReport> report = follow(main, FrameFourtyWeekReport.class);
		assertNotNull(text(root(report), "周报告"));
		assertEquals("2", week(report));
		assertNotNull(text(root(report), "能量"));
		arrow(report, "left");
		assertEquals("1", week(report));
		arrow(report, "right");
		assertEquals("2", week(report));

		tap(text(root(report), "叶酸"));
		ActivityController<FrameNutritiousPeriodic> folacin = follow(report, FrameNutritiousPeriodic.class);
		assertEquals(0, folacin.get().getIntent().getIntExtra("id", -1));
		assertNotNull(text(root(folacin), "应摄入600μg"));
		folacin.get().onBackPressed();
		report.resume();

		tap(text(root(report), "分 享"));
		View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
		for (String to : new String[] { "微信好友", "微信朋友圈", "腾讯微博", "新浪微博", "易信", "来往" })
			assertNotNull(to, text(popup, to));
		tap(text(popup, "微信好友"));
		assertEquals(SHARE_MEDIA.WEIXIN, UMSocialService.lastPlatform);
		assertTrue(UMSocialService.lastContent.targetUrl,
				UMSocialService.lastContent.targetUrl.startsWith("http://www.mama.example/pregnancy/weight/week-report.html?week=2&"));

		report.get().onBackPressed();
		main.pause().resume();
		assertEquals(View.GONE, tab.flReportBadge.getVisibility());
	}

	@Test
	public void openedAtAWeekItShowsThatWeeksReport() {
		ActivityController<FrameFourtyWeekReport> report = open(new Intent(app(), FrameFourtyWeekReport.class).putExtra("week", 1),
				FrameFourtyWeekReport.class);
		assertEquals("1", week(report));
	}

	/** Week 3 ends with no report row: one is made for week 3, naming its two nutrients nearest their need. */
	@Test
	public void aWeekEndingWithoutAReportGetsOneListingItsShortfalls() {
		GenericHelper<WeekReport> reports = new GenericHelper<WeekReport>(new FaceData(app(), "Weyth"), WeekReport.class);
		reports.delete(reports.selectSingle("WHERE week=3").get_id());
		DataAgent data = data();
		data.putPreference("USER_CAL", "2100"); // over two days: half of the 2100 kcal a day needed
		for (String key : new String[] { "USER_START_TIME", "USER_BORN_TIME" }) // two days on: day 22, week 4
			data.putPreference(key, String.valueOf(Long.parseLong(data.getPreference(key)) - 2 * 24 * 3600 * 1000L));
		launch();
		ActivityController<FrameMainLayout> main = nutrition();
		tap(text(root(main), "上周营养报告"));
		ActivityController<FrameFourtyWeekReport> report = follow(main, FrameFourtyWeekReport.class);
		assertEquals("3", week(report));
		assertNotNull(text(root(report), "上周 能量、叶酸 的摄入量不足"));
	}
}
