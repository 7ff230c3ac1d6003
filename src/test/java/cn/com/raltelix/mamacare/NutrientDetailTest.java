/*
 * Opens the calcium detail screen from the nutrition tab's gauge with one spinach lunch already
 * recorded, then checks three parts of it. The first is intake against need. The second is the
 * list of rich ingredients, which leads to the product screen. The third is the dish list, where
 * ticked rows are sent by SMS or WEIXIN share or added to the user's own foods. setUp reuses
 * NutritionRecordTest's helpers and keeps the detail screen's controller for the tests and for
 * tick.
 */
package cn.com.raltelix.mamacare;

import static cn.com.raltelix.mamacare.NutritionRecordTest.follow;
import static cn.com.raltelix.mamacare.NutritionRecordTest.nutrition;
import static cn.com.raltelix.mamacare.NutritionRecordTest.root;
import static cn.com.raltelix.mamacare.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A nutrient's detail screen, from the nutrition tab's gauge: jobs 24-26. */
@RunWith(RobolectricTestRunner.class)
public class NutrientDetailTest {
	@Rule
	public TestSupport.Server server = new TestSupport.Server();

	/**
	 * The detail screen's controller opened in setUp, on top of the paused main screen.
	 */
	ActivityController<FrameNutritiousPeriodic> calcium;

	/** 110 g of spinach for lunch (72.6 mg calcium), then the tab's "钙" gauge in week 2. */
	@Before
	public void setUp() {
		registeredUser(NutritionRecordTest.PHONE, 10);
		NutritionRecordTest.spinachForLunch();
		// This must run before nutrition() builds the tab, because the product table is filled
		// during launch.
		launch(); // the launcher stocks the product table
		ActivityController<FrameMainLayout> main = nutrition();
		tap(text(root(main), "钙"));
		calcium = follow(main, FrameNutritiousPeriodic.class);
	}

	@Test
	public void calciumIntakeNeedAndRichFoods() {
		assertNotNull(text(root(calcium), "钙"));
		assertNotNull(text(root(calcium), "已摄入"));
		// The stored intake of 72.6 mg is shown rounded to 73.
		assertNotNull(text(root(calcium), "73"));
		assertNotNull(text(root(calcium), "应摄入800mg"));
		tap(text(root(calcium), "相关食材"));
		// the richest in calcium first: cheese, 799 mg per 100 g
		assertNotNull(text(root(calcium), "奶酪"));
		assertNotNull(text(root(calcium), "钙 799mg/100g"));
		tap(text(root(calcium), "都不喜欢？\n看看还有什么选择！"));
		ActivityController<FrameSideProduct> products = follow(calcium, FrameSideProduct.class);
		// The product screen gets the products to list through the "ids" extra, here one id in
		// parenthesised list form, and shows exactly that one row.
		assertEquals("(1)", products.get().getIntent().getStringExtra("ids"));
		assertEquals(1, first(root(products), ListView.class).getAdapter().getCount());
		assertNotNull(text(root(products), "产地：新加坡")); // product 1, the milk powder
	}

	@Test
	public void dadRunsBySmsAndWeChatThenMarketingPopup() throws Exception {
		tap(text(root(calcium), "相关菜肴"));
		tap(text(root(calcium), "奶爸快跑"));
		// With nothing ticked the button only toasts, and no share choices such as "短信" appear.
		assertEquals("请先选择食物", ShadowToast.getTextOfLatestToast());
		assertNull(text(root(calcium), "短信"));
		String a = tick(0), b = tick(1);
		tap(text(root(calcium), "奶爸快跑"));
		// The message names the ticked dishes in row order, joined by "、".
		String word = "亲爱的！宝宝刚才告诉我TA想吃 " + a + "、" + b + "，为了宝宝和我的均衡营养，快去帮我带回来嘛！";
		// The expected popup text comes from the server's marketing file, resolved against the
		// test run's working directory and trimmed.
		String marketing = Files.readString(Path.of("stubs/server/marketing.txt")).trim();

		tap(text(root(calcium), "短信"));
		Intent sms = shadowOf(calcium.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(word, sms.getStringExtra("sms_body"));
		// The popup appears only after the SMS intent has been started, so the test polls for it.
		waitFor(() -> text(root(calcium), marketing) != null);
		assertNotNull(text(root(calcium), "新浪微博"));
		assertNotNull(text(root(calcium), "腾讯微博"));
		// Back closes the popup and leaves the detail screen open.
		calcium.get().onBackPressed();
		assertNull(text(root(calcium), marketing));

		tap(text(root(calcium), "奶爸快跑"));
		tap(text(root(calcium), "微信"));
		// UMSocialService exposes the last platform and content in static fields, which these
		// lines read back.
		assertEquals(SHARE_MEDIA.WEIXIN, UMSocialService.lastPlatform);
		assertEquals(word, UMSocialService.lastContent.text);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> text(root(calcium), marketing) != null);
		// Once the popup is up, the share choices are gone.
		assertNull(text(root(calcium), "短信"));
	}

	@Test
	public void tickedDishGoesToMyFoods() {
		tap(text(root(calcium), "相关菜肴"));
		tap(text(root(calcium), "加入我的食物"));
		assertEquals("请先选择食物", ShadowToast.getTextOfLatestToast());
		String dish = tick(0);
		tap(text(root(calcium), "加入我的食物"));
		assertEquals("已加入我的食物", ShadowToast.getTextOfLatestToast());
		// A new add screen has to read the foods back from storage, so finding the dish there
		// shows it was saved.
		ActivityController<FrameNutritiousRecordAdd> add = Robolectric.buildActivity(FrameNutritiousRecordAdd.class).setup();
		tap(text(root(add), "我的食物"));
		assertNotNull(text(root(add), dish));
	}

	/** Ticks the dish on the given row of the dish list; returns its name. */
	String tick(int row) {
		View r = first(root(calcium), ListView.class).getChildAt(row);
		// The tick is set through the row's checkLayout view, and the name is read from the same
		// row's title.
		tap(r.findViewWithTag("checkLayout"));
		return ((android.widget.TextView) r.findViewWithTag("title")).getText().toString();
	}
}
