package cn.com.raltelix.mamacare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.raltelix.mamacare.service.UploadService;
import cn.com.raltelix.mamacare.view.ScrollRoundControlView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The weight tab and its report (jobs 13-15), and the screen helpers the other tests share. */
@RunWith(RobolectricTestRunner.class)
public class BmiTest {
	static final String PHONE = "13800138000";
	@Rule
	public TestSupport.Server server = new TestSupport.Server();

	@Before
	public void registeredUserOnDay100() {
		TestSupport.registeredUser(PHONE, 100);
		String due = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(TestSupport.data().getPreference("USER_BORN_TIME"))));
		post("/User/APPRegister", "userId=" + PHONE + "&estimatedChildbirth=" + due);
		// An installed app is signed (the report's curve asks whether with the debug key).
		shadowOf(TestSupport.app().getPackageManager()).getInternalMutablePackageInfo(TestSupport.app().getPackageName()).signatures = new Signature[] {
				new Signature("3082") };
	}

	@Test
	public void inputChecks() {
		FrameMainLayout main = menu(launch(), "体重控制");
		EditText height = field(main, "身高");
		type(height, "10");
		assertEquals("身高输入错误", ShadowToast.getTextOfLatestToast());
		assertEquals("", height.getText().toString());
		type(field(main, "孕前体重"), "400");
		assertEquals("体重输入错误", ShadowToast.getTextOfLatestToast());
		tap(text(main, "好 孕 指 数"));
		assertEquals("请先滑动转盘，设定您现在的体重", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportShowsTheGainAndUploadsIt() {
		FrameMainLayout main = report(launch());
		assertNotNull(text(main, "您的孕前体重正常"));
		assertNotNull(text(main, "较孕前增长了7公斤"));
		assertNotNull(text(main, "您的体重增长过快"));
		assertNotNull(text(main, "24.2"));
		TestSupport.waitFor(() -> post("/User/GetUserInfo", "userId=" + PHONE).contains("\"weight\":55,\"height\":160"));
		ServiceController<UploadService> upload = Robolectric.buildService(UploadService.class, startedService(UploadService.class)).create().startCommand(0, 1);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		TestSupport.waitFor(() -> server.server.userData(PHONE).contains("[{\"week\":15,\"date\":\"" + today + "\",\"weight\":62}]"));
		upload.destroy();
	}

	@Test
	public void reportLeadsToWalkNutritionProductsAndHotline() {
		FrameMainLayout main = report(launch());
		tap(text(main, "惠氏推荐您合适的营养补充品，是照顾宝宝的最佳选择！"));
		Intent products = shadowOf(main).getNextStartedActivity();
		assertEquals("(3,2)", products.getStringExtra("ids"));
		FrameSideProduct list = Robolectric.buildActivity(FrameSideProduct.class, products).setup().get();
		assertEquals(2, list(list).getAdapter().getCount());
		tap(image(main.getWindow().getDecorView(), R.drawable.mamaclub_call));
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		tap(text(main, "现在就走走吧！"));
		assertTrue(main.isFinishing());
		assertNotNull(text(open(shadowOf(main).getNextStartedActivity()), "好孕开走"));
		main = report(launch());
		tap(text(main, "今天记录了吗？"));
		assertTrue(main.isFinishing());
		assertNotNull(text(open(shadowOf(main).getNextStartedActivity()), "今日营养分析"));
	}

	/** The BMI tab filled in as in job 14: height 160, weight before 55, the dial turned to 62. */
	static FrameMainLayout report(FrameMainLayout main) {
		menu(main, "体重控制");
		type(field(main, "身高"), "160");
		type(field(main, "孕前体重"), "55");
		ScrollRoundControlView dial = find(main.getWindow().getDecorView(), ScrollRoundControlView.class);
		float x = dial.getWidth() / 2f;
		dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
		while (text(main, "62") == null && x > 0)
			dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, --x, 10, 0));
		dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
		tap(text(main, "好 孕 指 数"));
		return main;
	}

	/** The launcher, opened by a registered user: FrameMain routes on to the main screen. */
	static FrameMainLayout launch() {
		FrameMain first = Robolectric.buildActivity(FrameMain.class).setup().get();
		return open(shadowOf(first).getNextStartedActivity());
	}

	static FrameMainLayout open(Intent intent) {
		assertEquals(FrameMainLayout.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(FrameMainLayout.class, intent).setup().get();
	}

	/** The side menu, opened with the banner's left button. */
	static FrameMainLayout menu(FrameMainLayout main, String item) {
		tap(FrameMainLayout.btnLeft);
		tap(text(main, item));
		return main;
	}

	static Intent startedService(Class<?> service) {
		Intent i;
		while ((i = shadowOf(TestSupport.app()).getNextStartedService()) != null)
			if (i.getComponent().getClassName().equals(service.getName()))
				return i;
		throw new AssertionError(service + " not started");
	}

	/** The shown TextView (or Button) with this text, or null. */
	static TextView text(Activity activity, String text) {
		return text(activity.getWindow().getDecorView(), text);
	}

	static TextView text(View v, String text) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().trim().equals(text))
			return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = text(((ViewGroup) v).getChildAt(i), text);
			if (t != null)
				return t;
		}
		return null;
	}

	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v) && v.isShown())
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null)
				return t;
		}
		return null;
	}

	/** The shown picture made from this drawable. */
	static ImageView image(View v, int drawable) {
		Drawable d = v instanceof ImageView && v.isShown() ? ((ImageView) v).getDrawable() : null;
		if (d != null && (shadowOf(d).getCreatedFromResId() == drawable
				|| d instanceof BitmapDrawable && shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromResId() == drawable))
			return (ImageView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ImageView t = image(((ViewGroup) v).getChildAt(i), drawable);
			if (t != null)
				return t;
		}
		return null;
	}

	static ListView list(Activity activity) {
		return find(activity.getWindow().getDecorView(), ListView.class);
	}

	/** The edit field next to its label. */
	static EditText field(Activity activity, String label) {
		return find((View) text(activity, label).getParent(), EditText.class);
	}

	/** Types the text and presses Enter. */
	static void type(EditText field, String text) {
		field.setText(text);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ShadowLooper.idleMainLooper();
	}

	static void tap(View v) {
		tap(v, v.getWidth() / 2f, v.getHeight() / 2f);
	}

	/** A finger tap on the view at (x, y), scrolled into sight first, given to the whole window. */
	static void tap(View v, float x, float y) {
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		ShadowLooper.idleMainLooper();
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		x += xy[0];
		y += xy[1];
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	/** A form POST to the stand-in server, as a test's own client; the answer's text. */
	static String post(String path, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765" + path).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
