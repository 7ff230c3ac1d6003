/*
 * Walks through the nutrition tab as a user would: an empty day, adding a food by category, search
 * or recommendation, editing and swiping away an entry, and marking a favourite. The static
 * helpers drive the screen stack by hand. nutrition builds the main screen on channel 1, follow
 * pauses the current screen and takes the one it started, and close hands a finished sub-screen's
 * result to the screen below and resumes it. Screens must therefore be closed in the reverse order
 * they were opened. spinachForLunch seeds a day with one entry and matching totals, and
 * NutrientDetailTest reuses it.
 */
package cn.com.raltelix.mamacare;

import static cn.com.raltelix.mamacare.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.raltelix.mamacare.model.FoodDaily;
import cn.com.raltelix.mamacare.model.FoodMine;
import cn.com.raltelix.mamacare.service.UploadService;

import grandroid.database.FaceData;
import grandroid.database.GenericHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The nutrition tab, today's record and adding food: jobs 17-23. */
@RunWith(RobolectricTestRunner.class)
public class NutritionRecordTest {
	static final String PHONE = "13800138000";
	/**
	 * Formatted once when the class loads, in the same yyyy-MM-dd form that FoodDaily rows hold.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@Rule
	public TestSupport.Server server = new TestSupport.Server();

	@Before
	public void setUp() {
		registeredUser(PHONE, 10);
	}

	// ---- what a user does, shared by the nutrition tests ----

	static ActivityController<FrameMainLayout> nutrition() {
		// Channel 1 gives the nutrition component, and setup() takes the activity through create,
		// start and resume.
		return Robolectric.buildActivity(FrameMainLayout.class,
				new Intent(app(), FrameMainLayout.class).putExtra("channel", 1)).setup();
	}

	static View root(ActivityController<?> c) {
		// Searches start from the window's decor view, so they cover the whole window and not only
		// the content frame.
		return c.get().getWindow().getDecorView();
	}

	/** The screen this one started, opened over it (it goes to the back). */
	static <T extends Activity> ActivityController<T> follow(ActivityController<?> from, Class<T> type) {
		// The screen going to the back is paused before the new one is used, as when an activity
		// starts another for real.
		from.pause();
		return next(from.get(), type);
	}

	/** The sub-screen finished: its result goes back and the screen below comes back to the front. */
	static void close(ActivityController<?> child, ActivityController<?> parent) {
		// This fails at once if the sub-screen did not finish itself, for instance when a save did
		// not go through.
		assertTrue(child.get().isFinishing());
		// Robolectric does not return results on its own. receiveResult calls the parent's
		// onActivityResult with the child's result code and intent, matched through the child's
		// starting intent.
		shadowOf(parent.get()).receiveResult(child.get().getIntent(), shadowOf(child.get()).getResultCode(),
				shadowOf(child.get()).getResultIntent());
		parent.resume();
		// Runs pending main-thread work for 100 ms, so whatever the result and the resume posted
		// is done before the next assertion.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** Lunch today: 110 g of spinach (food 11, calcium 66 mg/100 g), as saved on the dish screen before. */
	static void spinachForLunch() {
		FoodDaily row = new FoodDaily(0, 11, "菠菜", 110.0, "克", 1, TODAY);
		row.setUnitType(1);
		row.setFirst(true);
		new GenericHelper<FoodDaily>(new FaceData(app(), "Weyth"), FoodDaily.class).insert(row);
		// 110 g at 66 mg per 100 g is 72.6 mg, written into both calcium totals so they agree with
		// the inserted row.
		data().putPreference("PERIODIC_CA", "72.6");
		data().putPreference("USER_CA", "72.6");
		// With firstHint set, dish screens open without the first-visit mask, which
		// addFoodByCategory taps away instead.
		data().putPreference("firstHint", "true");
		// the app was opened today already
		long start = Long.parseLong(data().getPreference("USER_START_TIME"));
		// Storing today's day and week as the last ones seen stops the next launch from rolling
		// the day over and resetting these totals.
		data().putPreference("USER_LAST_DAY", String.valueOf(Config.getPregnantDays(start)));
		data().putPreference("USER_LAST_WEEK", String.valueOf(Config.getPregnantWeek(start)));
	}

	static double pref(String key) {
		// A missing key reads as "0", so a total that was never written compares as zero.
		return Double.valueOf(data().getPreference(key, "0"));
	}

	// ---- jobs ----

	@Test
	public void emptyDayOffersTodaysRecordAndNoReportBeforeWeek3() {
		ActivityController<FrameMainLayout> main = nutrition();
		assertNotNull(text(root(main), "你还没有记录营养，"));
		assertNotNull(text(root(main), "今日记录"));
		tap(text(root(main), "上周营养报告"));
		assertEquals("目前还没有报告", ShadowToast.getTextOfLatestToast());
		// The only answer is the toast, and no report screen is started.
		assertNull(shadowOf(main.get()).getNextStartedActivity());
	}

	@Test
	public void addFoodByCategory() {
		knownToServer();
		ActivityController<FrameMainLayout> main = nutrition();
		tap(text(root(main), "今日记录"));
		ActivityController<FrameNutritiousRecord> record = follow(main, FrameNutritiousRecord.class);
		tap(text(root(record), "哦！今天的第一餐吗？"));
		ActivityController<FrameNutritiousRecordAdd> add = follow(record, FrameNutritiousRecordAdd.class);
		tap(text(root(add), "蔬菜类"));
		ActivityController<FrameNutritiousRecordAddSelect> select = follow(add, FrameNutritiousRecordAddSelect.class);
		tap(text(root(select), "菠菜"));
		ActivityController<FrameNutritiousRecordDish> dish = follow(select, FrameNutritiousRecordDish.class);
		tap(root(dish)); // the first visit's hint mask closes on a tap
		tap(text(root(dish), "午餐"));
		tap(text(root(dish), "克"));
		// After switching to grams, two steps up end at the 110 g that the record list and the
		// upload show below.
		tap(dish.get().btnUp);
		tap(dish.get().btnUp);
		tap(text(root(dish), "保 存"));
		// Saving leaves the upload to UploadService, and run executes it here because services do
		// not start by themselves under Robolectric.
		run(UploadService.class);
		// Closed innermost first, so each result reaches the screen that started it and the record
		// screen ends up in front.
		close(dish, select);
		close(select, add);
		close(add, record);
		assertNotNull(text(root(record), "午餐"));
		assertNotNull(text(root(record), "菠菜"));
		assertNotNull(text(root(record), "110克"));
		tap(text(root(record), "计算营养摄取"));
		// Computing the intake finishes the record screen. pause().resume() on main then makes the
		// tab reload and show the stored percentage.
		assertTrue(record.get().isFinishing());
		main.pause().resume();
		String ca = data().getPreference("PERIODIC_CA_PERCENT");
		assertNotEquals("0", ca);
		// The tab has to show exactly the PERIODIC_CA_PERCENT value, whatever it is, followed by
		// %.
		assertNotNull(text(root(main), ca + "%"));
		assertNotNull(text(root(main), "继续记录"));
		// The upload reaches the server some time after run(). The test waits for today's date in
		// the user's data, then looks for the spinach item with meal 1, grams and 110.
		waitFor(() -> server.server.userData(PHONE).contains("\"date\":\"" + TODAY));
		assertTrue(server.server.userData(PHONE).contains("{\"id\":11,\"meal\":1,\"unit\":\"克\",\"amount\":110"));
	}

	@Test
	public void searchFiltersFoodsAndBackClearsIt() {
		ActivityController<FrameNutritiousRecordAdd> add = Robolectric.buildActivity(FrameNutritiousRecordAdd.class).setup();
		// Any text in the search field swaps the category list for matching foods.
		type(add.get().search, "鸡");
		assertNotNull(text(root(add), "鸡胸肉"));
		assertNull(text(root(add), "菠菜"));
		assertNull(text(root(add), "蔬菜类"));
		// The first back only clears a non-empty search and keeps the screen open. The second
		// back, with an empty search, finishes it.
		add.get().onBackPressed();
		// Lets the posted clear and list reload run before the field and list are read.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals("", add.get().search.getText().toString());
		assertNotNull(text(root(add), "蔬菜类"));
		assertFalse(add.get().isFinishing());
		add.get().onBackPressed();
		assertTrue(add.get().isFinishing());
	}

	@Test
	public void recommendedFoodsOpenTheirDish() {
		ActivityController<FrameNutritiousRecordAdd> add = Robolectric.buildActivity(FrameNutritiousRecordAdd.class).setup();
		tap(text(root(add), "其他妈妈推荐"));
		ListView foods = first(root(add), ListView.class);
		// The recommended list always holds ten foods, drawn from the meal sets that
		// PrebuiltDatabaseTest requires to have at least ten distinct foods.
		assertEquals(10, foods.getAdapter().getCount());
		View row = foods.getChildAt(0);
		String name = ((TextView) row.findViewWithTag("title")).getText().toString();
		tap(row);
		ActivityController<FrameNutritiousRecordDish> dish = follow(add, FrameNutritiousRecordDish.class);
		assertNotNull(text(root(dish), name));
	}

	@Test
	public void gramsGoDownToZeroAndNoFurther() {
		// cherries: one 个 weighs 6 g
		ActivityController<FrameNutritiousRecordDish> dish = Robolectric.buildActivity(FrameNutritiousRecordDish.class,
				new Intent(app(), FrameNutritiousRecordDish.class).putExtra("type", "new").putExtra("kind", 0).putExtra("id", 40))
				.setup();
		// The intent above opens food 40 as a new entry of kind 0.
		tap(root(dish)); // the first visit's hint mask closes on a tap
		tap(text(root(dish), "克"));
		// Switching to grams starts from one piece's weight.
		assertEquals("6", dish.get().tvQuan.getText().toString().trim());
		tap(dish.get().btnDown);
		tap(dish.get().btnDown);
		// Two steps down from 6 g stop at 0, never below it.
		assertEquals("0", dish.get().tvQuan.getText().toString().trim());
	}

	@Test
	public void editEntryAddsOnlyTheDifference() {
		spinachForLunch();
		ActivityController<FrameMainLayout> main = nutrition();
		tap(text(root(main), "继续记录"));
		ActivityController<FrameNutritiousRecord> record = follow(main, FrameNutritiousRecord.class);
		tap(text(root(record), "菠菜"));
		ActivityController<FrameNutritiousRecordDish> dish = follow(record, FrameNutritiousRecordDish.class);
		// Switching the unit to "把" and stepping up twice gives 2 bunches, replacing the 110 g.
		tap(text(root(dish), "把"));
		tap(dish.get().btnUp);
		tap(dish.get().btnUp);
		tap(text(root(dish), "保 存"));
		close(dish, record);
		assertNotNull(text(root(record), "2把"));
		assertNull(text(root(record), "110克"));
		// 110 g became 2 bunches of 100 g: 90 g more, 66 mg calcium per 100 g
		assertEquals(72.6 + 59.4, pref("PERIODIC_CA"), 0.01);
		assertEquals(72.6 + 59.4, pref("USER_CA"), 0.01);
	}

	@Test
	public void swipingTheLastEntryAwayEmptiesTheDay() {
		spinachForLunch();
		ActivityController<FrameMainLayout> main = nutrition();
		tap(text(root(main), "继续记录"));
		ActivityController<FrameNutritiousRecord> record = follow(main, FrameNutritiousRecord.class);
		// Swipes across the entry's row, which is the text's grandparent, from 10% to 90% of its
		// width.
		swipe((View) text(root(record), "菠菜").getParent().getParent(), .1f, .9f);
		assertNull(text(root(record), "菠菜"));
		assertNotNull(text(root(record), "哦！今天的第一餐吗？"));
		// Removing the only entry subtracts all of its 72.6 mg, leaving both totals at zero.
		assertEquals(0, pref("PERIODIC_CA"), 0.01);
		assertEquals(0, pref("USER_CA"), 0.01);
		record.get().onBackPressed();
		// pause().resume() makes the tab reread the day and show the empty-day prompt again.
		main.pause().resume();
		assertNotNull(text(root(main), "你还没有记录营养，"));
	}

	@Test
	public void favouriteIsListedFirstInMyFoodsAndSent() {
		knownToServer();
		data().putPreference("firstHint", "true");
		FoodMine egg = new FoodMine(0, 51, "鸡蛋"); // recorded before
		egg.setType(1);
		new GenericHelper<FoodMine>(new FaceData(app(), "Weyth"), FoodMine.class).insert(egg);
		ActivityController<FrameNutritiousRecordAdd> add = Robolectric.buildActivity(FrameNutritiousRecordAdd.class).setup();
		type(add.get().search, "菠菜");
		tap(text(first(root(add), ListView.class), "菠菜")); // in the list, not the search field
		ActivityController<FrameNutritiousRecordDish> dish = follow(add, FrameNutritiousRecordDish.class);
		tap(dish.get().btnLike);
		tap(text(root(dish), "保 存"));
		run(UploadService.class);
		close(dish, add);
		// The favourite goes to the server as its own item, {"id":11,"favorite":1}, separate from
		// any meal record.
		waitFor(() -> server.server.userData(PHONE).contains("{\"id\":11,\"favorite\":1}"));
		add = Robolectric.buildActivity(FrameNutritiousRecordAdd.class).setup();
		tap(text(root(add), "我的食物"));
		ListView mine = first(root(add), ListView.class);
		// The favourite spinach sorts above the older egg, and only the favourite shows the like
		// mark.
		assertEquals("菠菜", ((TextView) mine.getChildAt(0).findViewWithTag("title")).getText());
		assertEquals(View.VISIBLE, mine.getChildAt(0).findViewWithTag("like").getVisibility());
		assertEquals("鸡蛋", ((TextView) mine.getChildAt(1).findViewWithTag("title")).getText());
		assertEquals(View.INVISIBLE, mine.getChildAt(1).findViewWithTag("like").getVisibility());
		type(add.get().search, "菠");
		// The search also filters "我的食物": "菠" leaves the single spinach row.
		assertEquals(1, mine.getAdapter().getCount());

		tap(text(root(add), "菠菜"));
		dish = follow(add, FrameNutritiousRecordDish.class);
		// A second tap on like clears the favourite, and saving uploads favorite 0.
		tap(dish.get().btnLike);
		tap(text(root(dish), "保 存"));
		run(UploadService.class);
		waitFor(() -> server.server.userData(PHONE).contains("{\"id\":11,\"favorite\":0}"));
	}
}
