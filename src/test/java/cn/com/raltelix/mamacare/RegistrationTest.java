/*
 * Drives registration through the real screens under Robolectric, with a local HTTP server that
 * the Server rule starts for each test. Each test builds a fresh FrameMain and moves forward with
 * next(), which waits for the intent the app started and opens that activity, so a screen is
 * reached only where the app routes to it. loginScreen, verifyScreen and profileScreen build on
 * one another in that order, so later tests repeat the earlier steps. setUp runs the first-install
 * download pass and binds the services before any screen is built.
 */
package cn.com.raltelix.mamacare;

import static cn.com.raltelix.mamacare.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.com.raltelix.mamacare.model.FoodDaily;
import cn.com.raltelix.mamacare.service.DownloadService;

import grandroid.database.FaceData;
import grandroid.database.GenericHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-9: tutorial, login by SMS code, profile, new and returning user. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	/**
	 * Eleven digits; job3 types only its first seven digits to get the wrong-number alert.
	 */
	static final String PHONE = "13800138000";

	@Rule
	public TestSupport.Server server = new TestSupport.Server();

	@Before
	public void setUp() {
		// Blocks, for at most 10 s, until the download pass has created the food database, then
		// destroys that service.
		firstInstall();
		bindServices();
		// This static field lives for the whole JVM, and job4 also zeroes it mid-test, so it is
		// reset here to keep each test from inheriting another's value.
		Config.RESEND_COUNTER = 0;
	}

	@Test
	public void job1_tutorialThenLogin() {
		// A new install is routed on to FrameSplash, and DownloadService is started; started()
		// reads past any other started services to find it.
		Activity splash = next(Robolectric.buildActivity(FrameMain.class).setup().get(), FrameSplash.class).get();
		assertNotNull(started(DownloadService.class));
		View pager = first(splash.getWindow().getDecorView(), ViewPager.class);
		// Two swipes from 90% to 10% of the width move the pager two pages on; find() sees a
		// page's texts only while that page is centred in the window.
		swipe(pager, .9f, .1f);
		swipe(pager, .9f, .1f);
		assertNotNull(text(splash, "体重控制"));
		assertNotNull(text(splash, "营养均衡，变身辣妈"));
		tap(text(splash, "立即登入"));
		// The tap goes back through FrameMain, which now routes to FrameRegister, so two next()
		// hops are needed.
		Activity login = next(next(splash, FrameMain.class).get(), FrameRegister.class).get();
		assertNotNull(text(login, "手机号："));
	}

	@Test
	public void job2_sendCode() {
		Activity verify = verifyScreen();
		// The server keeps the last code sent for each phone, so a non-null value means the send
		// request reached it.
		assertNotNull(server.server.lastCode(PHONE));
		assertNotNull(text(verify, "我们已发送认证码短信到这个号码"));
		assertNotNull(text(verify, PHONE));
	}

	@Test
	public void job3_sendCodeChecks() {
		Activity login = loginScreen();
		tap(text(login, "手机登入"));
		// With the number still empty, the tap shows no alert at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		type(field(login, "手机号："), "1380013");
		tap(text(login, "手机登入"));
		assertEquals("手机号错误", alert());
		// With no active network the same tap fails on connectivity; alert() dismisses and resets
		// each dialog, so each assert reads a fresh one.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap(text(login, "手机登入"));
		assertEquals("请开启网路", alert());
		// None of the three taps may have opened the verify screen.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void job4_resendCooldown() {
		Activity verify = verifyScreen();
		String code = server.server.lastCode(PHONE);
		// The countdown may already have ticked once by the time it is checked, so either 120 or
		// 119 is accepted.
		waitFor(() -> text(verify, "120秒后可重发") != null || text(verify, "119秒后可重发") != null);
		// The label's text changes every second, so it is found by its suffix rather than its
		// exact text.
		tap(find(verify.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().endsWith("秒后可重发")));
		// While the countdown runs, a tap sends nothing: there is no toast, and the server still
		// holds the same code.
		assertNull(ShadowToast.getLatestToast());
		assertEquals(code, server.server.lastCode(PHONE));
		Config.RESEND_COUNTER = 0; // the 120 s have run out
		waitFor(() -> text(verify, "重发认证码") != null);
		tap(text(verify, "重发认证码"));
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// After the resend the countdown starts again, so the resend label goes away.
		waitFor(() -> text(verify, "重发认证码") == null);
	}

	@Test
	public void job5_wrongCode() {
		Activity verify = verifyScreen();
		tap(text(verify, "认证"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Types whichever of 0000 and 1111 is not the real code, so the entry is always wrong.
		type(field(verify, "输入认证码"), "0000".equals(server.server.lastCode(PHONE)) ? "1111" : "0000");
		tap(text(verify, "认证"));
		assertEquals("验证码错误", alert());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void job6_rightCode() {
		Activity user = profileScreen();
		assertEquals("登入成功！", ShadowToast.getTextOfLatestToast());
		assertNotNull(text(user, "基本资料设置"));
	}

	@Test
	public void job7_profileChecks() {
		Activity user = profileScreen();
		tap(text(user, "下一步"));
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		type(field(user, "妈妈昵称："), "小雨");
		tap(text(user, "下一步"));
		assertEquals("请输入预产期", ShadowToast.getTextOfLatestToast());
		type(field(user, "预产期："), "2027年1月1日"); // typed, not picked
		// Reset so that the toast checked next comes from this tap and not from the earlier one.
		ShadowToast.reset();
		tap(text(user, "下一步"));
		assertEquals("请输入预产期", ShadowToast.getTextOfLatestToast());
		field(user, "预产期：").setText("");
		// Yesterday is refused as a due date, and the field is left empty.
		pickDate(user, -1);
		assertEquals("请输入有效的预产期", ShadowToast.getTextOfLatestToast());
		assertEquals("", field(user, "预产期：").getText().toString());
	}

	@Test
	public void job8_newUser() throws Exception {
		Activity user = profileScreen();
		fillProfile(user);
		assertNotNull(text(user, "黄浦区"));
		tap(text(user, "下一步"));
		Intent main = nextIntent(user);
		assertEquals(FrameMainLayout.class.getName(), main.getComponent().getClassName());
		// The main screen clears the task, so back cannot return to registration.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertEquals("true", data().getPreference("register"));
		// A new user's registration starts no download.
		assertNull(started(DownloadService.class));
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DATE, 100);
		// Reads back, through the test's own client, what the app sent at registration.
		JSONObject info = new JSONObject(post("/User/GetUserInfo", "userId", PHONE)).getJSONObject("data");
		assertEquals("小雨", info.getString("nickname"));
		assertEquals("上海", info.getString("province"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(due.getTime()), info.getString("estimatedChildbirth"));
	}

	@Test
	public void job9_returningUser() {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		// Seeds the server with an account and today's food and step data, so the login below is
		// by a returning user.
		post("/User/APPRegister", "userId", PHONE, "nickname", "小雨", "estimatedChildbirth", "2030-01-01");
		// Each record's foodRecordList is itself a JSON string inside the JSON, hence the doubled
		// escaping.
		post("/Nutrition/SetFoodRecords", "userId", PHONE, "records",
				"[{\"date\":\"" + today + "\",\"foodRecordList\":\"[{\\\"id\\\":1,\\\"meal\\\":1,\\\"unit\\\":\\\"克\\\",\\\"amount\\\":150}]\"}]");
		post("/Nutrition/SetMyFoods", "userId", PHONE, "myFoodList", "[{\"id\":3,\"favorite\":1}]");
		post("/StepCount/AddStepCountRecords", "userId", PHONE, "records",
				"[{\"date\":\"" + today + "\",\"stepCount\":2100,\"sec\":1800,\"km\":0.1}]");
		Activity user = profileScreen();
		fillProfile(user);
		tap(text(user, "下一步"));
		Intent mainIntent = nextIntent(user);
		// Unlike job8, this registration starts DownloadService; run() fails if it did not.
		run(DownloadService.class);
		GenericHelper<FoodDaily> foods = new GenericHelper<FoodDaily>(new FaceData(app(), "Weyth"), FoodDaily.class);
		// The main screen opens only once the downloaded food records are in the local database.
		waitFor(() -> !foods.select().isEmpty());
		Activity main = open(mainIntent, FrameMainLayout.class).get();
		tap(text(main, "继续记录"));
		Activity record = next(main, FrameNutritiousRecord.class).get();
		assertNotNull(text(record, "大米"));
		assertNotNull(text(record, "150克"));
		tap(text(record, "添 加"));
		Activity add = next(record, FrameNutritiousRecordAdd.class).get();
		tap(text(add, "我的食物"));
		assertNotNull(text(add, "燕麦片"));
		// The menu is used on main, which stays open while the record screens are built on top of
		// it.
		menu(main, "好孕开走");
		tap(text(main, "回顾"));
		Activity walks = next(main, FrameWalkRecord.class).get();
		assertNotNull(text(walks, "今日"));
		assertNotNull(text(walks, "2100"));
	}

	// --- the way there ---

	Activity loginScreen() {
		// Marking the tutorial as seen makes FrameMain route straight to FrameRegister.
		data().putPreference("tutorial", "true");
		return next(Robolectric.buildActivity(FrameMain.class).setup().get(), FrameRegister.class).get();
	}

	Activity verifyScreen() {
		Activity login = loginScreen();
		type(field(login, "手机号："), PHONE);
		tap(text(login, "手机登入"));
		return next(login, FrameRegisterVerify.class).get();
	}

	Activity profileScreen() {
		Activity verify = verifyScreen();
		type(field(verify, "输入认证码"), server.server.lastCode(PHONE));
		tap(text(verify, "认证"));
		return next(verify, FrameRegisterUser.class).get();
	}

	/** Name 小雨, due date today + 100 days, 所在地 上海. */
	void fillProfile(Activity user) {
		field(user, "妈妈昵称：").setText("小雨");
		pickDate(user, 100);
		tap(field(user, "所在地："));
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		// The province dialog is a list of items, and 上海 is clicked at the position of its text.
		shadowOf(pick).clickOnItem(Arrays.asList(shadowOf(pick).getItems()).indexOf("上海"));
		// An always-true condition skips the loop and just idles the main looper once, so the
		// choice takes effect.
		waitFor(() -> true);
	}

	/**
	 * Counts from today: -1 gives yesterday, and 100 gives the due date that fillProfile uses.
	 */
	void pickDate(Activity user, int daysFromNow) {
		tap(field(user, "预产期："));
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, daysFromNow);
		pick(c);
	}

	/**
	 * Waits for a showing dialog, dismisses it and resets the shadow, so the next check starts
	 * with no dialog; returns the dialog's message.
	 */
	static String alert() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.dismiss();
		ShadowAlertDialog.reset();
		return String.valueOf(shadowOf(d).getMessage());
	}
}
