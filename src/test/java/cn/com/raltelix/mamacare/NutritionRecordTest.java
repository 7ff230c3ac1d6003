package cn.com.raltelix.mamacare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.raltelix.mamacare.model.FoodDaily;
import cn.com.raltelix.mamacare.model.FoodMine;
import cn.com.raltelix.mamacare.service.UploadService;

import grandroid.database.FaceData;
import grandroid.database.GenericHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The nutrition tab, today's record and adding food: jobs 17-23. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class NutritionRecordTest {
	static final String PHONE = "13800138000";
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@Rule
	public TestSupport.Server server = new TestSupport.Server();

	@Before
	public void setUp() {
		// a fresh process: the pregnancy day is worked out again
		FacePergnant.userPergnantDay = 0;
		FacePergnant.userPergnantWeek = 0;
		TestSupport.registeredUser(PHONE, 10);
	}

	// ---- what a user does, shared by the nutrition tests ----

	static ActivityController<FrameMainLayout> nutrition() {
		return Robolectric.buildActivity(FrameMainLayout.class,
				new Intent(TestSupport.app(), FrameMainLayout.class).putExtra("channel", 1)).setup();
	}

	static View root(ActivityController<?> c) {
		return c.get().getWindow().getDecorView();
	}

	/** The shown view (not on a page swiped aside) whose text, trimmed, is the given one. */
	static TextView text(View v, String s) {
		return (TextView) find(v, t -> t instanceof TextView && !(t instanceof EditText)
				&& ((TextView) t).getText().toString().trim().equals(s));
	}

	static View find(View v, Predicate<View> p) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		if (v.getVisibility() != View.VISIBLE || xy[0] + v.getWidth() / 2 < 0 || xy[0] + v.getWidth() / 2 > v.getRootView().getWidth())
			return null;
		if (p.test(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View t = find(((ViewGroup) v).getChildAt(i), p);
				if (t != null)
					return t;
			}
		return null;
	}

	/** The shown list. */
	static ListView list(View v) {
		return (ListView) find(v, t -> t instanceof ListView);
	}

	/** A finger tap on the middle of the view (scrolled into sight first), through the window. */
	static void tap(View v) {
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // the screen is drawn
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		touch(v.getRootView(), xy[0] + v.getWidth() / 2f, xy[1] + v.getHeight() / 2f, 0, 100);
	}

	/**
	 * A finger down at (x, y), moved dx to the right, and up; then ms pass (a list taps after its
	 * pressed state has shown, a swiped row slides out). Kept short: the download the install
	 * started replaces local records with the server's every 10 s.
	 */
	static void touch(View root, float x, float y, float dx, int ms) {
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			ShadowLooper.idleMainLooper(12, TimeUnit.MILLISECONDS);
			if (dx != 0)
				root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 12, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	static void type(EditText field, String s) {
		field.setText(s);
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}

	/** Swipes the view to the right across most of the screen. */
	static void swipe(View v) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		touch(v.getRootView(), xy[0] + v.getWidth() * 0.1f, xy[1] + v.getHeight() / 2f, v.getWidth() * 0.8f, 1000);
	}

	/** Opens the screen the activity just started, as Android would. */
	static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> type) {
		Intent i = shadowOf(from.get()).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		from.pause();
		return Robolectric.buildActivity(type, i).setup();
	}

	/** The sub-screen finished: its result goes back and the screen below comes back to the front. */
	static void close(ActivityController<?> child, ActivityController<?> parent) {
		assertTrue(child.get().isFinishing());
		shadowOf(parent.get()).receiveResult(child.get().getIntent(), shadowOf(child.get()).getResultCode(),
				shadowOf(child.get()).getResultIntent());
		parent.resume();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** The server has this user, as after registration. */
	static void knownToServer(String phone) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765/User/APPRegister?userId=" + phone)
				.openConnection();
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	/** Android runs the upload the screen started (until the test ends). */
	void runUpload(Activity from) {
		uploads.add(Robolectric.buildService(UploadService.class, shadowOf(from).getNextStartedService()).create()
				.startCommand(0, 1));
	}

	final List<ServiceController<UploadService>> uploads = new ArrayList<>();

	@After
	public void stopUploads() {
		for (ServiceController<UploadService> upload : uploads)
			upload.destroy();
	}

	/** Lunch today: 110 g of spinach (food 11, calcium 66 mg/100 g), as saved on the dish screen before. */
	static void spinachForLunch() {
		FoodDaily row = new FoodDaily(0, 11, "菠菜", 110.0, "克", 1, TODAY);
		row.setUnitType(1);
		row.setFirst(true);
		new GenericHelper<FoodDaily>(new FaceData(TestSupport.app(), "Weyth"), FoodDaily.class).insert(row);
		TestSupport.data().putPreference("PERIODIC_CA", "72.6");
		TestSupport.data().putPreference("USER_CA", "72.6");
		TestSupport.data().putPreference("firstHint", "true");
		// the app was opened today already
		long start = Long.parseLong(TestSupport.data().getPreference("USER_START_TIME"));
		TestSupport.data().putPreference("USER_LAST_DAY", String.valueOf(Config.getPregnantDays(start)));
		TestSupport.data().putPreference("USER_LAST_WEEK", String.valueOf(Config.getPregnantWeek(start)));
	}

	static double pref(String key) {
		return Double.valueOf(TestSupport.data().getPreference(key, "0"));
	}

	// ---- jobs ----

	@Test
	public void emptyDayOffersTodaysRecordAndNoReportBeforeWeek3() {
		ActivityController<FrameMainLayout> main = nutrition();
		assertNotNull(text(root(main), "你还没有记录营养，"));
		assertNotNull(text(root(main), "今日记录"));
		tap(text(root(main), "上周营养报告"));
		assertEquals("目前还没有报告", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main.get()).getNextStartedActivity());
	}

	@Test
	public void addFoodByCategory() throws Exception {
		knownToServer(PHONE);
		ActivityController<FrameMainLayout> main = nutrition();
		tap(text(root(main), "今日记录"));
		ActivityController<FrameNutritiousRecord> record = open(main, FrameNutritiousRecord.class);
		tap(text(root(record), "哦！今天的第一餐吗？"));
		ActivityController<FrameNutritiousRecordAdd> add = open(record, FrameNutritiousRecordAdd.class);
		tap(text(root(add), "蔬菜类"));
		ActivityController<FrameNutritiousRecordAddSelect> select = open(add, FrameNutritiousRecordAddSelect.class);
		tap(text(root(select), "菠菜"));
		ActivityController<FrameNutritiousRecordDish> dish = open(select, FrameNutritiousRecordDish.class);
		tap(root(dish)); // the first visit's hint mask closes on a tap
		tap(text(root(dish), "午餐"));
		tap(text(root(dish), "克"));
		tap(dish.get().btnUp);
		tap(dish.get().btnUp);
		tap(text(root(dish), "保 存"));
		runUpload(dish.get());
		close(dish, select);
		close(select, add);
		close(add, record);
		assertNotNull(text(root(record), "午餐"));
		assertNotNull(text(root(record), "菠菜"));
		assertNotNull(text(root(record), "110克"));
		tap(text(root(record), "计算营养摄取"));
		assertTrue(record.get().isFinishing());
		main.pause().resume();
		String ca = TestSupport.data().getPreference("PERIODIC_CA_PERCENT");
		assertNotEquals("0", ca);
		assertNotNull(text(root(main), ca + "%"));
		assertNotNull(text(root(main), "继续记录"));
		TestSupport.waitFor(() -> server.server.userData(PHONE).contains("\"date\":\"" + TODAY));
		assertTrue(server.server.userData(PHONE).contains("{\"id\":11,\"meal\":1,\"unit\":\"克\",\"amount\":110"));
	}

	@Test
	public void searchFiltersFoodsAndBackClearsIt() {
		ActivityController<FrameNutritiousRecordAdd> add = Robolectric.buildActivity(FrameNutritiousRecordAdd.class).setup();
		type(add.get().search, "鸡");
		assertNotNull(text(root(add), "鸡胸肉"));
		assertNull(text(root(add), "菠菜"));
		assertNull(text(root(add), "蔬菜类"));
		add.get().onBackPressed();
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
		ListView foods = list(root(add));
		assertEquals(10, foods.getAdapter().getCount());
		View row = foods.getChildAt(0);
		String name = ((TextView) row.findViewWithTag("title")).getText().toString();
		tap(row);
		ActivityController<FrameNutritiousRecordDish> dish = open(add, FrameNutritiousRecordDish.class);
		assertNotNull(text(root(dish), name));
	}

	@Test
	public void editEntryAddsOnlyTheDifference() {
		spinachForLunch();
		ActivityController<FrameMainLayout> main = nutrition();
		tap(text(root(main), "继续记录"));
		ActivityController<FrameNutritiousRecord> record = open(main, FrameNutritiousRecord.class);
		tap(text(root(record), "菠菜"));
		ActivityController<FrameNutritiousRecordDish> dish = open(record, FrameNutritiousRecordDish.class);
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
		ActivityController<FrameNutritiousRecord> record = open(main, FrameNutritiousRecord.class);
		swipe((View) text(root(record), "菠菜").getParent().getParent());
		assertNull(text(root(record), "菠菜"));
		assertNotNull(text(root(record), "哦！今天的第一餐吗？"));
		assertEquals(0, pref("PERIODIC_CA"), 0.01);
		assertEquals(0, pref("USER_CA"), 0.01);
		record.get().onBackPressed();
		main.pause().resume();
		assertNotNull(text(root(main), "你还没有记录营养，"));
	}

	@Test
	public void favouriteIsListedFirstInMyFoodsAndSent() throws Exception {
		knownToServer(PHONE);
		TestSupport.data().putPreference("firstHint", "true");
		FoodMine egg = new FoodMine(0, 51, "鸡蛋"); // recorded before
		egg.setType(1);
		new GenericHelper<FoodMine>(new FaceData(TestSupport.app(), "Weyth"), FoodMine.class).insert(egg);
		ActivityController<FrameNutritiousRecordAdd> add = Robolectric.buildActivity(FrameNutritiousRecordAdd.class).setup();
		type(add.get().search, "菠菜");
		tap(text(root(add), "菠菜"));
		ActivityController<FrameNutritiousRecordDish> dish = open(add, FrameNutritiousRecordDish.class);
		tap(dish.get().btnLike);
		tap(text(root(dish), "保 存"));
		runUpload(dish.get());
		close(dish, add);
		TestSupport.waitFor(() -> server.server.userData(PHONE).contains("{\"id\":11,\"favorite\":1}"));
		add = Robolectric.buildActivity(FrameNutritiousRecordAdd.class).setup();
		tap(text(root(add), "我的食物"));
		ListView mine = list(root(add));
		assertEquals("菠菜", ((TextView) mine.getChildAt(0).findViewWithTag("title")).getText());
		assertEquals(View.VISIBLE, mine.getChildAt(0).findViewWithTag("like").getVisibility());
		assertEquals("鸡蛋", ((TextView) mine.getChildAt(1).findViewWithTag("title")).getText());
		assertEquals(View.INVISIBLE, mine.getChildAt(1).findViewWithTag("like").getVisibility());

		tap(text(root(add), "菠菜"));
		dish = open(add, FrameNutritiousRecordDish.class);
		tap(dish.get().btnLike);
		tap(text(root(dish), "保 存"));
		runUpload(dish.get());
		TestSupport.waitFor(() -> server.server.userData(PHONE).contains("{\"id\":11,\"favorite\":0}"));
	}
}
