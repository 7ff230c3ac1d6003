/*
 * Starts the app from the launcher intent that the manifest resolves, then follows each activity
 * the previous one started. Each screen is built with Robolectric and passed to show(). Native
 * graphics mode is set so that drawing a window gives real pixels for the saved pictures. The
 * shown counter numbers those pictures in the order the screens appear.
 */
package cn.com.raltelix.mamacare;

import static cn.com.raltelix.mamacare.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does, from the manifest's launcher, and follows the screens it opens:
 * each is saved as target/screens/N-Name.png and its texts are printed. From a new install the
 * tutorial shows, and "立即登入" leads to the phone login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Rule
	public TestSupport.Server server = new TestSupport.Server();
	/**
	 * Counts the saved pictures; it is incremented before use, so the first is numbered 1.
	 */
	int shown;

	@Test
	public void newInstallShowsTheTutorialThenThePhoneLogin() throws IOException {
		// Bound before FrameMain is built, so the services' binders are ready for the screens.
		bindServices();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		List<ResolveInfo> launchers = app().getPackageManager().queryIntentActivities(launch, 0);
		// The first launcher match must be FrameMain.
		assertEquals(FrameMain.class.getName(), launchers.get(0).activityInfo.name);

		// From a new install, FrameMain starts FrameSplash, which follow builds and shows.
		Activity splash = follow(show(Robolectric.buildActivity(FrameMain.class, launch).setup().get()));
		assertEquals(FrameSplash.class, splash.getClass());
		tap(text(splash, "立即登入"));
		assertEquals(FrameRegister.class, follow(splash).getClass());
	}

	/** Builds each activity that the last one started, as Android would, and shows it. */
	Activity follow(Activity from) throws IOException {
		// Stops at the first screen that starts nothing further; each hop may be any Activity
		// type.
		while (shadowOf(from).peekNextStartedActivity() != null)
			from = show(next(from, Activity.class).get());
		return from;
	}

	Activity show(Activity a) throws IOException {
		View root = a.getWindow().getDecorView();
		File dir = new File("target/screens");
		dir.mkdirs();
		// A window that is not laid out has zero size, and Bitmap.createBitmap throws on zero
		// dimensions, so it gets no picture; its texts are still printed.
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// For example, the first screen in a test is saved as 1-FrameMain.png.
			try (FileOutputStream out = new FileOutputStream(new File(dir, ++shown + "-" + a.getClass().getSimpleName() + ".png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		List<String> texts = new ArrayList<>();
		collect(root, texts);
		System.out.println(a.getClass().getSimpleName() + ": " + texts);
		return a;
	}

	static void collect(View v, List<String> texts) {
		// Skips views that are not shown and texts that are blank once trimmed.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().trim().length() > 0)
			texts.add(((TextView) v).getText().toString().trim());
		// Depth first, children in order, so the texts print in layout order.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), texts);
	}
}
