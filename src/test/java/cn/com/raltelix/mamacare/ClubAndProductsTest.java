/*
 * Robolectric tests of the two side screens that the menu opens: the club's share popup and
 * hotline, and the product list with its DHA and milk powder details. Each test starts from a main
 * screen launched for its own number. open() taps a menu item and returns the activity that the
 * tap starts.
 */
package cn.com.raltelix.mamacare;

import static cn.com.raltelix.mamacare.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClubAndProductsTest {
	@Rule
	public TestSupport.Server server = new TestSupport.Server();
	Activity main;

	@Before
	public void openApp() {
		main = WalkTest.launch("13800138034");
	}

	<T extends Activity> T open(String item, Class<T> screen) {
		menu(main, item);
		// next(...).get() yields the activity started from the main screen.
		return next(main, screen).get();
	}

	@Test
	public void clubSharesAndDialsTheHotline() {
		Activity club = open("惠氏妈妈俱乐部", FrameSideClub.class);
		tap(text(club, "分 享"));
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The popup must list all six share targets.
		for (String target : new String[] { "微信好友", "微信朋友圈", "腾讯微博", "新浪微博", "易信", "来往" })
			assertNotNull(target, text(popup.getContentView(), target));
		popup.dismiss();
		((ViewGroup) beside(club, "寻求咨询了解更多！", 1)).getChildAt(0).performClick(); // the hotline picture
		Intent dial = shadowOf(club).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void productListOpensDhaAndMilkPowderDetails() {
		Activity products = open("惠氏产品", FrameSideProduct.class);
		ListView list = first(products.getWindow().getDecorView(), ListView.class);
		// One row per seeded product: milk powder, DHA capsules and multivitamin tablets.
		assertEquals(3, list.getCount());
		Activity dha = openProduct(products, list, "惠氏妈妈藻油DHA胶囊");
		ListView images = first(dha.getWindow().getDecorView(), ListView.class);
		int shown = 0;
		for (int i = 0; i < images.getCount(); i++)
			shown += first(images.getAdapter().getView(i, null, images), ImageView.class).getDrawable() != null ? 1 : 0;
		assertEquals(8, shown);
		Activity milk = openProduct(products, list, "S-26");
		assertNotNull(text(milk, "惠氏®S-26®爱儿乐妈妈奶粉"));
		ViewGroup details = (ViewGroup) first(milk.getWindow().getDecorView(), ScrollView.class).getChildAt(0);
		// The milk powder detail shows exactly two views in its scroll content.
		assertEquals(2, details.getChildCount());
	}

	/** Taps the row whose name holds the text. */
	static Activity openProduct(Activity products, ListView list, String name) {
		// Only the rows laid out on screen are searched, and i serves as both position and id,
		// which holds while the list shows from its first row.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewWithTag("name")).getText().toString().contains(name))
				list.performItemClick(row, i, i);
		}
		return next(products, Activity.class).get();
	}
}
