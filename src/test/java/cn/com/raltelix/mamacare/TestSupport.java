package cn.com.raltelix.mamacare;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.raltelix.mamacare.service.AccelerometerService;
import cn.com.raltelix.mamacare.service.AlarmService;
import cn.com.raltelix.mamacare.service.DownloadService;

import grandroid.data.DataAgent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.StandInServer;

/** What the tests share: the stand-in server, a user's state, and the screens used as a user does. */
public final class TestSupport {

	/** The stand-in server on the port that R.string.url names, fresh for each test; at its end the services run() started stop. */
	public static class Server extends ExternalResource {
		public StandInServer server;

		@Override
		protected void before() {
			server = StandInServer.start(8765);
		}

		@Override
		protected void after() {
			stopServices();
			server.stop();
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static DataAgent data() {
		return new DataAgent(app());
	}

	/** Android hands a bound service's binder to the screen; Robolectric does once it is told which. */
	static void bindServices() {
		Application app = app();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AlarmService.class),
				new ComponentName(app, AlarmService.class), Robolectric.setupService(AlarmService.class).onBind(null));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AccelerometerService.class),
				new ComponentName(app, AccelerometerService.class),
				Robolectric.setupService(AccelerometerService.class).onBind(null));
	}

	/** Runs the main looper until the condition holds, while worker threads answer; fails after 10 s. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			ShadowLooper.idleMainLooper();
			SystemClock.sleep(0);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** The first install's pass of DownloadService (week reports, daily tips, food database); then it stops. */
	static void firstInstall() {
		ServiceController<DownloadService> install = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
		waitFor(app().getDatabasePath("food")::exists);
		install.destroy();
	}

	/** A registered user on the given day of pregnancy, after the first install, in a fresh process. */
	static void registeredUser(String phone, int pregnantDay) {
		FacePergnant.userPergnantDay = 0;
		FacePergnant.userPergnantWeek = 0;
		firstInstall();
		DataAgent data = data();
		data.putPreference("tutorial", "true");
		data.putPreference("register", "true");
		data.putPreference("USER_PHONE", phone);
		data.putPreference("USER_NAME", "小雨");
		Calendar born = Calendar.getInstance();
		born.add(Calendar.DATE, 280 - pregnantDay);
		data.putPreference("USER_BORN_TIME_STRING", born.get(Calendar.YEAR) + "年" + (born.get(Calendar.MONTH) + 1) + "月"
				+ born.get(Calendar.DAY_OF_MONTH) + "日");
		data.putPreference("USER_BORN_TIME", String.valueOf(born.getTimeInMillis()));
		born.add(Calendar.DATE, -280);
		data.putPreference("USER_START_TIME", String.valueOf(born.getTimeInMillis()));
		bindServices();
		// The phone has a notification sound; the installed app is signed (the BMI report asks whether with the debug key).
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Settings.System.DEFAULT_NOTIFICATION_URI),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures = new Signature[] {
				new Signature("3082") };
	}

	/** The stand-in server knows the registered user and due date, as after registration; more fields as name, value. */
	static void knownToServer(String... more) {
		String due = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(data().getPreference("USER_BORN_TIME"))));
		post("/User/APPRegister", Stream.concat(Stream.of("userId", data().getPreference("USER_PHONE"), "estimatedChildbirth", due),
				Stream.of(more)).toArray(String[]::new));
	}

	/** A form (name, value, ...) posted to the stand-in server by the test's own client; the answer's text. */
	static String post(String path, String... form) {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2)
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], UTF_8));
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765" + path).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(body.toString().getBytes(UTF_8));
			return new String(c.getInputStream().readAllBytes(), UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The registered user opens the app from its launcher: FrameMain routes on to the main screen. */
	static FrameMainLayout launch() {
		return next(Robolectric.buildActivity(FrameMain.class).setup().get(), FrameMainLayout.class).get();
	}

	/** The screen the app started next (waited for), opened as Android would; it must be of that type. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		return open(nextIntent(from), type);
	}

	/** The intent of the screen the app started next, waited for. */
	static Intent nextIntent(Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** The screen an intent names, opened as Android would; it must be of that type. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(Intent intent, Class<T> type) {
		return (ActivityController<T>) Robolectric.buildActivity(shadowOf(intent).getIntentClass().asSubclass(type), intent).setup();
	}

	private static final List<ServiceController<?>> running = new ArrayList<>();

	/** The intent that started a service of that class (skipping the others), or null. */
	static Intent started(Class<? extends Service> type) {
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;)
			if (i.getComponent().getClassName().equals(type.getName()))
				return i;
		return null;
	}

	/** Runs the service that a screen started, as Android would, until stopServices(). */
	static <T extends Service> ServiceController<T> run(Class<T> type) {
		Intent started = started(type);
		assertNotNull(type + " not started", started);
		ServiceController<T> service = Robolectric.buildService(type, started).create().startCommand(0, 1);
		running.add(service);
		return service;
	}

	/** Android stops the services that run() started. */
	static void stopServices() {
		for (ServiceController<?> service : running)
			service.destroy();
		running.clear();
	}

	/** The banner's left picture opens the side menu; then the item. */
	static <T extends Activity> T menu(T main, String item) {
		tap(FrameMainLayout.btnLeft);
		tap(text(main, item));
		return main;
	}

	/** A finger tap on the middle of the view. */
	static void tap(View v) {
		tap(v, v.getWidth() / 2f, v.getHeight() / 2f);
	}

	/** A finger tap at (x, y) on the view, scrolled into sight first, given to the whole window. */
	static void tap(View v, float x, float y) {
		ShadowLooper.idleMainLooper(50, MILLISECONDS); // the screen is drawn
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		ShadowLooper.idleMainLooper(50, MILLISECONDS);
		touch(v, x, y, 0, 100);
	}

	/** A finger drawn across the view at mid-height, between fractions of its width; then a second passes. */
	static void swipe(View v, float from, float to) {
		touch(v, v.getWidth() * from, v.getHeight() / 2f, v.getWidth() * (to - from), 1000);
	}

	/** A finger down at (x, y) on the view, moved dx in 120 ms, and up; then ms pass (a pressed list row shows). */
	private static void touch(View v, float x, float y, float dx, int ms) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		x += xy[0];
		y += xy[1];
		View root = v.getRootView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			ShadowLooper.idleMainLooper(12, MILLISECONDS);
			if (dx != 0)
				root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 12, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
		ShadowLooper.idleMainLooper(ms, MILLISECONDS);
	}

	static void type(EditText field, String text) {
		field.setText(text);
		ShadowLooper.idleMainLooper(50, MILLISECONDS);
	}

	/** Sets the shown date picker to the date and confirms. */
	static void pick(Calendar date) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The first view, depth first, that matches and is shown (not hidden, nor on a page swiped aside). */
	static View find(View v, Predicate<View> p) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		if (v.getVisibility() != View.VISIBLE || xy[0] + v.getWidth() / 2 < 0 || xy[0] + v.getWidth() / 2 > v.getRootView().getWidth())
			return null;
		if (p.test(v))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), p);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The shown text (or input field) that, trimmed, is the given one; or null. */
	static TextView text(View v, String s) {
		return (TextView) find(v, t -> t instanceof TextView && ((TextView) t).getText().toString().trim().equals(s));
	}

	static TextView text(Activity a, String s) {
		return text(a.getWindow().getDecorView(), s);
	}

	/** The first shown view of a type. */
	static <T extends View> T first(View v, Class<T> type) {
		return type.cast(find(v, type::isInstance));
	}

	/** The shown picture made from this drawable. */
	static ImageView image(View v, int drawable) {
		return (ImageView) find(v, t -> {
			Drawable d = t instanceof ImageView ? ((ImageView) t).getDrawable() : null;
			return d != null && (shadowOf(d).getCreatedFromResId() == drawable
					|| d instanceof BitmapDrawable && shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromResId() == drawable);
		});
	}

	/** The input field in the row of its label, or the one whose hint is that text. */
	static EditText field(Activity a, String label) {
		TextView l = text(a, label);
		return (EditText) (l != null ? first((View) l.getParent(), EditText.class)
				: find(a.getWindow().getDecorView(), v -> v instanceof EditText && label.equals(String.valueOf(((EditText) v).getHint()))));
	}

	/** The view a number of places after (or before) a label in its row. */
	static View beside(Activity a, String label, int offset) {
		View l = text(a, label);
		ViewGroup row = (ViewGroup) l.getParent();
		return row.getChildAt(row.indexOfChild(l) + offset);
	}
}
