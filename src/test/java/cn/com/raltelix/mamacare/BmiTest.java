/*
 * Robolectric tests of the weight tab against the fake server from TestSupport: the entry checks
 * and their toasts, the report for 160 cm, 55 kg before and 62 kg now, its upload, and where the
 * report's links lead. Each test starts from a registered user on day 100 whom the server knows.
 * report() drives the form and the dial, and enter() types and confirms one field. The certificate
 * test swaps the package's signatures through Robolectric's package manager.
 */
package cn.com.raltelix.mamacare;

import static cn.com.raltelix.mamacare.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.raltelix.mamacare.service.UploadService;
import cn.com.raltelix.mamacare.view.CustomView;
import cn.com.raltelix.mamacare.view.ScrollRoundControlView;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The weight tab and its report (jobs 13-15). */
@RunWith(RobolectricTestRunner.class)
public class BmiTest {
	/**
	 * Used to register the user, as the server's userId and as the key of the data the server
	 * stores.
	 */
	static final String PHONE = "13800138000";
	@Rule
	public TestSupport.Server server = new TestSupport.Server();

	@Before
	public void registeredUserOnDay100() {
		// Day 100 is 14 weeks and 2 days, so the uploaded record is expected in week 15, since
		// weeks round up as in ConfigTest.
		registeredUser(PHONE, 100);
		knownToServer();
	}

	@Test
	public void inputChecks() {
		FrameMainLayout main = menu(launch(), "体重控制");
		EditText height = field(main, "身高");
		// A rejected value is cleared from the field as well as toasted.
		enter(height, "10");
		assertEquals("身高输入错误", ShadowToast.getTextOfLatestToast());
		assertEquals("", height.getText().toString());
		ShadowToast.reset();
		enter(height, "99999999999"); // too long for an int
		assertEquals("身高输入错误", ShadowToast.getTextOfLatestToast());
		assertEquals("", height.getText().toString());
		enter(field(main, "孕前体重"), "400");
		assertEquals("体重输入错误", ShadowToast.getTextOfLatestToast());
		// The dial has not been turned, so the report is refused.
		tap(text(main, "好 孕 指 数"));
		assertEquals("请先滑动转盘，设定您现在的体重", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportShowsTheGainAndUploadsIt() {
		FrameMainLayout main = report(launch());
		// Before pregnancy, 55 kg at 1.6 m gives a BMI of about 21.5.
		assertNotNull(text(main, "您的孕前体重正常"));
		// 62 − 55 = 7 kg.
		assertNotNull(text(main, "较孕前增长了7公斤"));
		assertNotNull(text(main, "您的体重增长过快"));
		// The current BMI is 62 / 1.6² = 24.22, shown to one decimal.
		assertNotNull(text(main, "24.2"));
		// The profile from the form reaches the server before UploadService is run; waitFor polls
		// until it does.
		waitFor(() -> post("/User/GetUserInfo", "userId", PHONE).contains("\"weight\":55,\"height\":160"));
		run(UploadService.class);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The record uses WeightRecord's JSON keys: week 15, today's date and 62 kg.
		waitFor(() -> server.server.userData(PHONE).contains("[{\"week\":15,\"date\":\"" + today + "\",\"weight\":62}]"));
	}

	@Test
	public void reportLeadsToWalkNutritionProductsAndHotline() {
		FrameMainLayout main = report(launch());
		tap(text(main, "惠氏推荐您合适的营养补充品，是照顾宝宝的最佳选择！"));
		FrameSideProduct products = next(main, FrameSideProduct.class).get();
		// Product ids 3 and 2 are the multivitamin tablets and the DHA capsules, so the list shows
		// two rows.
		assertEquals("(3,2)", products.getIntent().getStringExtra("ids"));
		assertEquals(2, first(products.getWindow().getDecorView(), ListView.class).getAdapter().getCount());
		tap(image(main.getWindow().getDecorView(), R.drawable.mamaclub_call));
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		tap(text(main, "现在就走走吧！"));
		// Each link finishes this screen and starts a new main screen on the tab it names.
		assertTrue(main.isFinishing());
		assertNotNull(text(next(main, FrameMainLayout.class).get(), "好孕开走"));
		// The first screen is finishing, so the second link needs a fresh launch and report.
		main = report(launch());
		tap(text(main, "今天记录了吗？"));
		assertTrue(main.isFinishing());
		assertNotNull(text(next(main, FrameMainLayout.class).get(), "今日营养分析"));
	}

	/** Every certificate's DER form starts 3082; only the SDK's "Android Debug" one counts as the debug key. */
	@Test
	public void onlyTheDebugCertificateCountsAsDebugSigned() {
		assertFalse(signedWith("MIIBWjCCAQGgAwIBAgIIEPs89cGg2rIwCgYIKoZIzj0EAwIwITELMAkGA1UEBhMCQ04xEjAQBgNVBAMTCU1hbWEgQ2FyZTAgFw0yNjEy"
				+ "MTgwNDE3NDZaGA8yMDU0MDUwNTA0MTc0NlowITELMAkGA1UEBhMCQ04xEjAQBgNVBAMTCU1hbWEgQ2FyZTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IA"
				+ "BLW8B0r4yuE5hFRMjyLtdX9cK969V8lP8XrF0DGhMl6z4OmgDDM7lDbaI6LebfCzpgIkteP+nL7B80dWlKmP1GejITAfMB0GA1UdDgQWBBSjek9wjRUS"
				+ "k0RdWgDI/mYo0u76OTAKBggqhkjOPQQDAgNHADBEAiB7wgPdPT5urSv2fr/knRCHy0g+xMTPf9RdcQVraddckgIgYthB9f6ix+nnO1i0vkqP9qLqIUno"
				+ "A5u/uxuKlwrFsEg="));
		assertTrue(signedWith("MIIBhzCCAS2gAwIBAgIING3dkqcRjSAwCgYIKoZIzj0EAwIwNzELMAkGA1UEBhMCVVMxEDAOBgNVBAoTB0FuZHJvaWQxFjAUBgNVBAMT"
				+ "DUFuZHJvaWQgRGVidWcwIBcNMjYxMjE4MDQxNzQ2WhgPMjA1NDA1MDUwNDE3NDZaMDcxCzAJBgNVBAYTAlVTMRAwDgYDVQQKEwdBbmRyb2lkMRYwFAYD"
				+ "VQQDEw1BbmRyb2lkIERlYnVnMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEvMCSDojZSkYxAVBZONLDGd9sr6sXk+LClSsX85ERpl8SxDVEzzjcYuHA"
				+ "zWHu/jQ0J7vBnySM9SPvg9LS/r/oRaMhMB8wHQYDVR0OBBYEFOTG55sFG6hbxhYjQstlScAQaIvmMAoGCCqGSM49BAMCA0gAMEUCIBa+imnWPa+BkBlD"
				+ "HwyiLeK7rxojZyKuhdva3FNQ+FeWAiEA68Srfxmvimquw9EIHspEmUhEodopEWOcbGHaLT0fkyk="));
	}

	/** Whether the app, signed with this certificate (base64 DER), counts as debug-signed. */
	static boolean signedWith(String certificate) {
		// Each call replaces the app's signatures with this one certificate, so one check cannot
		// leak into the next.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures = new Signature[] {
				new Signature(Base64.getDecoder().decode(certificate)) };
		return CustomView.signedWithDebugKey(app());
	}

	/** The BMI tab filled in as in job 14: height 160, weight before 55, the dial turned to 62. */
	static FrameMainLayout report(FrameMainLayout main) {
		menu(main, "体重控制");
		enter(field(main, "身高"), "160");
		enter(field(main, "孕前体重"), "55");
		ScrollRoundControlView dial = first(main.getWindow().getDecorView(), ScrollRoundControlView.class);
		// The drag starts at the dial's centre, 10 px from its top, and moves left one pixel per
		// event.
		float x = dial.getWidth() / 2f;
		dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
		// Stops once "62" is shown anywhere on the screen, or at x 0 if it never is.
		while (text(main, "62") == null && x > 0)
			dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, --x, 10, 0));
		dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
		tap(text(main, "好 孕 指 数"));
		return main;
	}

	/** Types the text and presses Enter. */
	static void enter(EditText field, String text) {
		// Enter makes the field check its value; idling the main looper runs the posted work and
		// toasts before the caller asserts.
		type(field, text);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ShadowLooper.idleMainLooper();
	}
}
