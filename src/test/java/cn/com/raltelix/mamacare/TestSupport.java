package cn.com.raltelix.mamacare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;

import cn.com.raltelix.mamacare.service.AccelerometerService;
import cn.com.raltelix.mamacare.service.AlarmService;
import cn.com.raltelix.mamacare.service.DownloadService;

import grandroid.data.DataAgent;

import java.io.File;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/** What the tests share: the stand-in server, the services Android binds, and a user's state. */
public final class TestSupport {

	/** The stand-in server on the port that R.string.url names, fresh for each test. */
	public static class Server extends ExternalResource {
		public StandInServer server;

		@Override
		protected void before() {
			server = StandInServer.start(8765);
		}

		@Override
		protected void after() {
			server.stop();
		}
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static DataAgent data() {
		return new DataAgent(app());
	}

	/** Android hands a bound service's binder to the screen; Robolectric does once it is told which. */
	public static void bindServices() {
		Application app = app();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AlarmService.class),
				new ComponentName(app, AlarmService.class), Robolectric.setupService(AlarmService.class).onBind(null));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AccelerometerService.class),
				new ComponentName(app, AccelerometerService.class),
				Robolectric.setupService(AccelerometerService.class).onBind(null));
	}

	/** Runs the main looper until the condition holds, while worker threads answer; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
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

	/** The first install's pass of DownloadService: week reports, daily tips and the food database. */
	public static void firstInstall() {
		Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
		final File food = app().getDatabasePath("food");
		waitFor(food::exists);
	}

	/** A registered user on the given day of pregnancy, after the first install. */
	public static void registeredUser(String phone, int pregnantDay) {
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
	}
}
