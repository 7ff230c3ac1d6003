/*
 * Shows the user's weekly pregnancy reports as swipeable pages and lets the selected one be
 * shared. onCreate loads the stored reports for weeks before userPergnantWeek in week order, hands
 * them to an ObjectAdapter wrapped for a ViewPager, and turns the week passed in the intent into a
 * starting page. createRowView builds one page's widget tree and tags its views, and fillRowView
 * finds those views by tag and fills them from a report. onPageSelected marks the shown report as
 * read, loads its two products into shared fields and invalidates the adapter so the pages are
 * refilled. The share overrides then read currentView and currentWeekReport.
 */
package cn.com.raltelix.mamacare;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.raltelix.mamacare.log.RaltelixLogger;
import cn.com.raltelix.mamacare.model.Product;
import cn.com.raltelix.mamacare.model.WeekReport;
import cn.com.raltelix.mamacare.view.PeriodicView;
import cn.com.raltelix.mamacare.view.ViewDesigner;

import grandroid.action.Action;
import grandroid.action.DialAction;
import grandroid.action.GoAction;
import grandroid.adapter.ObjectAdapter;
import grandroid.adapter.ViewPagerAdapter;
import grandroid.database.GenericHelper;
import grandroid.view.LayoutMaker;

import java.util.List;

public class FrameFourtyWeekReport extends FaceShare
{
	/**
	 * Arrow images of the page filled most recently; fillRowView reassigns both on every call
	 * before attaching their listeners.
	 */
	ImageView ivLeft;
	ImageView ivRight;
	/**
	 * Frame holding the rings, tap overlays and arrows. It is reassigned each time createRowView
	 * builds a page, and getShareBitmap renders whatever it points at.
	 */
	LinearLayout currentView;
	/**
	 * Report of the selected page. It is set only in onPageSelected and is read by the share text
	 * and share URL.
	 */
	WeekReport currentWeekReport;
	LinearLayout mainLayout;
	LinearLayout galleryLayout;
	ViewPager gallery;
	ObjectAdapter<WeekReport> objectAdapter;
	/**
	 * Database helpers over fd for reports and products. onDestroy closes both.
	 */
	GenericHelper<WeekReport> helperReport;
	GenericHelper<Product> helperProduct;
	GestureDetector tapGestureDetector;
	/**
	 * Six rings in fixed order: folacin, DHA, calcium, protein, iron, energy. Index k matches the
	 * id that the tap overlay in the same grid position sends. Every createRowView call replaces
	 * all six.
	 */
	PeriodicView[] periodicView = new PeriodicView[6];
	/**
	 * Products of the selected report, looked up in onPageSelected and null until it first runs. A
	 * null one hides its own card in fillRowView.
	 */
	Product product1 = null;
	Product product2 = null;
	/**
	 * Read from the intent as a week number. createRowView prints its current value as placeholder
	 * text, which fillRowView then overwrites.
	 */
	int week;
	/**
	 * Adapter list, ascending by week, so page i and reports.get(i) are the same report.
	 */
	List<WeekReport> reports;

	/**
	 * Order matters here. The adapter and pager are created before the layout adds the pager, and
	 * the reports are loaded and the start page computed before the adapter gets its list and the
	 * pager its adapter.
	 */
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		helperProduct = new GenericHelper<Product>(fd, Product.class);

		// The list starts as null; setList at the end of onCreate supplies the reports.
		objectAdapter = new ObjectAdapter<WeekReport>(this, null) {
			@Override
			public View createRowView(int position,WeekReport t)
			{
				LinearLayout layout_main = new LinearLayout(context);
				layout_main.setOrientation(LinearLayout.VERTICAL);
				// addColLayout, addRowLayout and addFrame open nested containers and escape closes
				// the innermost one, so every escape below returns to the enclosing container.
				// Sizes such as 640 and 190 are given against the design width set on the next
				// line.
				LayoutMaker maker = new LayoutMaker(context, layout_main, false);
				maker.setDrawableDesignWidth(FrameFourtyWeekReport.this, 640);
				maker.addColLayout(false, maker.layAbsolute(0, 0, 640, LayoutParams.WRAP_CONTENT))
						.setGravity(Gravity.CENTER);
				maker.addRowLayout(false, maker.layAbsolute(0, 20)).setGravity(Gravity.CENTER);

				maker.add(designer.createStyliseTextView("第 ", 2, Config.COLOR_DARK_GREY));
				// Tagged so fillRowView can show the report's own week. The text here is only what
				// week holds when the page is built.
				maker.add(designer.createStyliseTextView(String.valueOf(week), 2, Config.COLOR_PINK)).setTag("week");
				maker.add(designer.createStyliseTextView(" 周报告", 2, Config.COLOR_DARK_GREY));

				maker.escape();

				maker.addImage(R.drawable.weight_shadow_down, maker.layAbsolute(0, 20, 640, 9));

				// ==================================第一行layout============================================
				maker.addColLayout(true, maker.layFW()).setGravity(Gravity.CENTER);
				// Children of this frame overlap: the two ring rows, the two overlay rows and both
				// arrows all share the same area.
				maker.addFrame(maker.layAbsolute(0, 20, 640, LayoutParams.WRAP_CONTENT));

				currentView = maker.addColLayout(false, maker.layFrameFW(1));
				currentView.setGravity(Gravity.CENTER);
				maker.addRowLayout(false, maker.layFW()).setGravity(Gravity.CENTER);

				// Each ring takes 190x200, three to a row. periodicView[k] lies under the overlay
				// image at the same place in the third and fourth rows.
				periodicView[0] = new PeriodicView(FrameFourtyWeekReport.this, xratio, "叶酸", Config.COLOR_PERIODIC_BC,
						Config.COLOR_DARK_RED, true);
				maker.add(periodicView[0].create(FrameFourtyWeekReport.this, maker, designer),
						maker.layAbsolute(0, 0, 190, 200));

				periodicView[1] = new PeriodicView(FrameFourtyWeekReport.this, xratio, "DHA", Config.COLOR_PERIODIC_DHA,
						Config.COLOR_DARK_RED, true);
				maker.add(periodicView[1].create(FrameFourtyWeekReport.this, maker, designer),
						maker.layAbsolute(0, 0, 190, 200));

				periodicView[2] = new PeriodicView(FrameFourtyWeekReport.this, xratio, "钙", Config.COLOR_PERIODIC_CA,
						Config.COLOR_DARK_RED, true);
				maker.add(periodicView[2].create(FrameFourtyWeekReport.this, maker, designer),
						maker.layAbsolute(0, 0, 190, 200));

				maker.escape();
				// =============================第二行layout===============================
				maker.addRowLayout(false, maker.layAbsolute(0, 30)).setGravity(Gravity.CENTER);
				periodicView[3] = new PeriodicView(FrameFourtyWeekReport.this, xratio, "蛋白质",
						Config.COLOR_PERIODIC_PRO, Config.COLOR_DARK_RED, true);
				maker.add(periodicView[3].create(FrameFourtyWeekReport.this, maker, designer),
						maker.layAbsolute(0, 0, 190, 200));

				periodicView[4] = new PeriodicView(FrameFourtyWeekReport.this, xratio, "铁", Config.COLOR_PERIODIC_FE,
						Config.COLOR_DARK_RED, true);
				maker.add(periodicView[4].create(FrameFourtyWeekReport.this, maker, designer),
						maker.layAbsolute(0, 0, 190, 200));

				periodicView[5] = new PeriodicView(FrameFourtyWeekReport.this, xratio, "能量", Config.COLOR_PERIODIC_CAL,
						Config.COLOR_DARK_RED);
				maker.add(periodicView[5].create(FrameFourtyWeekReport.this, maker, designer),
						maker.layAbsolute(0, 0, 190, 200));

				maker.escape();
				maker.escape();
				// ================================第三行===============================
				maker.addColLayout(false, maker.layFrameFW(1)).setGravity(Gravity.CENTER);
				maker.addRowLayout(false, maker.layFW()).setGravity(Gravity.CENTER);

				// Empty 190x200 images laid over the rings in the same order, so a tap on a ring
				// reaches the overlay. view_bc covers ring 0 and view_cal covers ring 5, and
				// fillRowView attaches the nutrient taps by these tags.
				maker.addImage(0, maker.layAbsolute(0, 0, 190, 200)).setTag("view_bc");
				maker.addImage(0, maker.layAbsolute(0, 0, 190, 200)).setTag("view_dha");
				maker.addImage(0, maker.layAbsolute(0, 0, 190, 200)).setTag("view_ca");

				maker.escape();
				// =============================第四行layout===============================
				maker.addRowLayout(false, maker.layAbsolute(0, 30)).setGravity(Gravity.CENTER);
				maker.addImage(0, maker.layAbsolute(0, 0, 190, 200)).setTag("view_pro");
				maker.addImage(0, maker.layAbsolute(0, 0, 190, 200)).setTag("view_fe");
				maker.addImage(0, maker.layAbsolute(0, 0, 190, 200)).setTag("view_cal");
				maker.escape();

				maker.escape();
				// =========================左右箭头===================================
				maker.addImage(R.drawable.img_left, maker.layFrameAbsolute(0, 0, 38, 74, Gravity.CENTER_VERTICAL
						| Gravity.LEFT)).setTag("left");
				// Both arrows sit in the same frame, vertically centred at the left and right
				// edges. They are tagged so fillRowView can hide them and attach page steps.
				maker.addImage(R.drawable.img_right, maker.layFrameAbsolute(0, 0, 38, 74, Gravity.CENTER_VERTICAL
						| Gravity.RIGHT)).setTag("right");
				maker.escape();

				// ==================================文字描述===========================================
				maker.addColLayout();
				// Text cards below the frame. The padding uses the same scalable units as the
				// sizes above.
				maker.setScalablePadding(maker.getLastLayout(), 53, 0, 53, 0);
				maker.addColLayout(false, maker.layFW(1.0f)).setGravity(Gravity.CENTER);
				maker.getLastLayout().setBackgroundResource(R.drawable.text_bg);

					maker.addColLayout(false, maker.layFW());
					maker.setScalablePadding(maker.getLastLayout(), 24, 16, 18, 0);
						maker.addRowLayout().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
							maker.setScalablePadding(maker.addImage(R.drawable.week_icon5, maker.layAbsolute(0, 0, 81, 62)), 0, 0, 20, 0);
							maker.add(designer.createStyliseTextView("报告摘要", 2, Config.COLOR_DARK_GREY, Gravity.LEFT	| Gravity.CENTER_VERTICAL));
						maker.escape();
						maker.add(designer.createStyliseTextView(" ", 1, Config.COLOR_TEXT));
						// Summary text, filled from word1 through the content1 tag.
						TextView tvContent1 = maker.add(designer.createStyliseTextView(" ", 1, Config.COLOR_TEXT));
						tvContent1.setLineSpacing(10, 1.0f);
						tvContent1.setTag("content1");
					maker.escape();			

				maker.escape();
				maker.addColLayout(false, maker.layFW(1.0f)).setGravity(Gravity.CENTER);
				// Tagged so fillRowView can hide the whole low-intake card when word2 is empty.
				maker.getLastLayout().setTag("layoutPeri");
				maker.getLastLayout().setBackgroundResource(R.drawable.text_bg);
					maker.addColLayout(false, maker.layFW());
					maker.setScalablePadding(maker.getLastLayout(), 24, 16, 18, 0);
						maker.addRowLayout().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
							maker.setScalablePadding(maker.addImage(R.drawable.week_icon6, maker.layAbsolute(0, 0, 81, 62)), 0, 0, 20, 0);
							maker.add(designer.createStyliseTextView(" ", 2, Config.COLOR_DARK_GREY)).setTag(
									"title2");
						maker.escape();
						maker.add(designer.createStyliseTextView(" ", 1, Config.COLOR_TEXT));
						TextView tvContent2 = maker.add(designer.createStyliseTextView(" ", 1, Color.rgb(0, 169, 157)));
						tvContent2.setLineSpacing(8, 1.0f);
						tvContent2.setTag("content2");
					maker.add(designer.createStyliseTextView("想了解哪些食物里含有这些营养元素，点击营养元素进行查看",1, Config.COLOR_TEXT)).setLineSpacing(8, 1.0f);
					
				maker.escape();

				maker.escape();
				maker.addColLayout(false, maker.layFW(1.0f)).setGravity(Gravity.CENTER);
				// Weight card. fillRowView hides it when weightState is 0, and tapping it opens
				// the product page.
				maker.getLastLayout().setTag("layoutWeight");
				maker.getLastLayout().setBackgroundResource(R.drawable.text_bg);
					maker.addColLayout(false, maker.layFW());
					maker.setScalablePadding(maker.getLastLayout(), 24, 16, 18, 0);
						maker.addRowLayout().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
							maker.setScalablePadding(maker.addImage(R.drawable.week_icon7, maker.layAbsolute(0, 0, 81, 62)), 0, 0, 20, 0);
							maker.add(designer.createStyliseTextView("上周你的体重", 2, Config.COLOR_DARK_GREY, Gravity.LEFT
									| Gravity.CENTER_VERTICAL));
							maker.add(designer.createStyliseTextView(" ", 2, Config.COLOR_PINK, Gravity.LEFT	| Gravity.CENTER_VERTICAL)).setTag("title3");
						maker.escape();
						maker.add(designer.createStyliseTextView(" ", 1, Config.COLOR_TEXT));
						TextView tvContent3 = maker.add(designer.createStyliseTextView(" ", 1, Config.COLOR_TEXT));
						tvContent3.setLineSpacing(10, 1.0f);
						tvContent3.setTag("content3");
				maker.escape();
				
				maker.escape();
				maker.addColLayout(false, maker.layFW(1.0f)).setGravity(Gravity.CENTER);
				// Product card, hidden unless at least one of product1 and product2 is set.
				maker.getLastLayout().setTag("productLayout");
				maker.getLastLayout().setBackgroundResource(R.drawable.text_bg);
					maker.addColLayout(false, maker.layFW());
					maker.setScalablePadding(maker.getLastLayout(), 4, 16, 4, 0);
						maker.add(designer.createStyliseTextView("安禾推荐您合适的营养补充品，是照顾宝宝的最佳选择！", 2, Config.COLOR_PINK), maker.layFW());
						maker.add(designer.createStyliseTextView("  ", 0, Config.COLOR_PINK));
							maker.addRowLayout(false, maker.layAbsolute(0, 0, 484, 235)).setGravity(Gravity.CENTER);
							// Each product row has its own tag so it can be hidden alone when its
							// product is null.
							maker.getLastLayout().setTag("llProduct1");
							maker.getLastLayout().setBackgroundColor(Config.COLOR_PINK);
								maker.addImage(0, maker.layAbsolute(10, 0, 189, 182)).setTag("ivProduct1");
								maker.addColLayout(false, maker.layAbsolute(10, 0, 264, 235)).setGravity(Gravity.CENTER);
								maker.setScalablePadding(maker.getLastLayout(), 0, 0, 10, 0);
									maker.add(designer.createStyliseTextView("", 28, -1), maker.layFW()).setTag("tvProductName1");
									maker.add(designer.createStyliseTextView("", 0, -1));
									maker.add(designer.createStyliseTextView("", 1, -1), maker.layFW()).setTag("tvProductLocation1");
									maker.add(designer.createStyliseTextView("", 1, -1), maker.layFW()).setTag("tvProductUnit1");
								maker.escape();
							maker.escape();
							maker.addRowLayout(false, maker.layAbsolute(0, 26, 484, 235)).setGravity(Gravity.CENTER);
							maker.getLastLayout().setTag("llProduct2");
							maker.getLastLayout().setBackgroundColor(Config.COLOR_PINK);
								maker.addImage(0, maker.layAbsolute(10, 0, 189, 182)).setTag("ivProduct2");
								maker.addColLayout(false, maker.layAbsolute(10, 0, 264, 235)).setGravity(Gravity.CENTER);
								maker.setScalablePadding(maker.getLastLayout(), 0, 0, 10, 0);
									maker.add(designer.createStyliseTextView("", 28, -1), maker.layFW()).setTag("tvProductName2");
									maker.add(designer.createStyliseTextView("", 0, -1));
									maker.add(designer.createStyliseTextView("", 1, -1), maker.layFW()).setTag("tvProductLocation2");
									maker.add(designer.createStyliseTextView("", 1, -1), maker.layFW()).setTag("tvProductUnit2");
								maker.escape();
							maker.escape();
					maker.escape();
				maker.escape();
				
				maker.addColLayout(false, maker.layFW(1.0f)).setGravity(Gravity.CENTER);
				maker.getLastLayout().setBackgroundResource(R.drawable.text_bg);
					maker.addColLayout(false, maker.layFW());
					maker.setScalablePadding(maker.getLastLayout(), 24, 16, 24, 0);
					maker.add(designer.createStyliseTextView("关注“安禾妈妈俱乐部微信平台” ", 2,Config.COLOR_PINK), maker.layFW());
					maker.add(designer.createStyliseTextView("  ", 0, Config.COLOR_PINK));
					maker.add(designer.createStyliseTextView("更多精彩活动等待着您！", 1, Config.COLOR_TEXT), maker.layFW());
					maker.add(designer.createStyliseTextView("关注方法：现在就打开微信=>通讯录=>添加朋友=>搜索号搜索\"sampleclub\"并点击关注", 1,Config.COLOR_DARK_GREY), maker.layFW()).setLineSpacing(8, 1.0f);
				maker.escape();

				maker.escape();
				maker.addColLayout(false, maker.layFW(1.0f)).setGravity(Gravity.CENTER);
				maker.getLastLayout().setBackgroundResource(R.drawable.text_bg);
					maker.addColLayout(false, maker.layFW());
					maker.setScalablePadding(maker.getLastLayout(), 24, 16, 24, 0);
					maker.add(designer.createStyliseTextView("立即拨打“安禾妈妈俱乐部关爱热线”", 28,Config.COLOR_ORANGE), maker.layFW());
					maker.add(designer.createStyliseTextView("寻求咨询了解更多！", 1, Config.COLOR_TEXT), maker.layFW());
					maker.addColLayout(false, maker.layFW()).setGravity(Gravity.CENTER);
					ImageView ivCall = maker.addImage(R.drawable.mamaclub_call, maker.layAbsolute(0, 30, 328, 108));
					maker.setScalablePadding(ivCall, 0, 0, 0, 20);
					// Tagged so fillRowView can attach the dial action.
					ivCall.setTag("ivCall");
					maker.escape();
				maker.escape();
				maker.escape();

				maker.add(designer.createStyliseTextView("     ", 3, Config.COLOR_TEXT)).setLineSpacing(8, 1.0f);
				maker.escape();

				maker.escape();
				maker.escape();
				return layout_main;
			}

			// Runs for each page and again after notifyDataSetInvalidated, and it reattaches every
			// listener and resets every visibility from report t and the shared product fields.
			// Views are found by the tags set in createRowView, so a renamed tag must change in
			// both places.
			@Override
			public void fillRowView(int position,View view,final WeekReport t)
			{
				ivLeft = findView(view, "left", ImageView.class);
				ivRight = findView(view, "right", ImageView.class);
				ivLeft.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v)
					{
						// An arrow tap steps week by one and moves the pager there; onPageSelected
						// then sets week to the new page.
						gallery.setCurrentItem(--week,true);
					}
				});

				ivRight.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v)
					{
						gallery.setCurrentItem(++week,true);
					}
				});

				// With a single report no arrow shows. Otherwise the first page hides the left
				// arrow, the last page hides the right one, and middle pages show both.
				if (reports.size() == 1)
				{
					ivLeft.setVisibility(View.GONE);
					ivRight.setVisibility(View.GONE);
				}
				else if (position == 0)
					ivLeft.setVisibility(View.GONE);
				else if (position == objectAdapter.getCount() - 1)
					ivRight.setVisibility(View.GONE);
				else
				{
					ivLeft.setVisibility(View.VISIBLE);
					ivRight.setVisibility(View.VISIBLE);
				}

				
				findView(view, "week", TextView.class).setText(String.valueOf(t.getWeek()));

				// =============================================填写文字================================================
				findView(view, "content1", TextView.class).setText(t.getWord1());


				// An empty word2 means there is no low-intake advice, so the card is hidden.
				if (t.getWord2().equals(""))
					findView(view, "layoutPeri", View.class).setVisibility(View.GONE);
				else
				{
					findView(view, "layoutPeri", View.class).setVisibility(View.VISIBLE);
					findView(view, "content2", TextView.class).setText(t.getWord2());
					String str = "上周 " + t.getTitle2() + " 的摄入量不足";
					SpannableStringBuilder style = new SpannableStringBuilder(str);
					// The span runs from index 2 to length minus 6, which colours the title
					// together with the spaces around it. For title "DHA" the string has 13 chars,
					// so the span covers indices 2 to 6, that is " DHA ".
					style.setSpan(new ForegroundColorSpan(Config.COLOR_PINK), 2, str.length() - 6, 0);
					findView(view, "title2", TextView.class).setText(style);
				}

				// weightState 0 hides the weight card. Any other value shows word3 and title3.
				if (t.getWeightState() == 0)
					findView(view, "layoutWeight", View.class).setVisibility(View.GONE);
				else
				{
					findView(view, "layoutWeight", View.class).setVisibility(View.VISIBLE);
					findView(view, "content3", TextView.class).setText(t.getWord3());
					findView(view, "title3", TextView.class).setText(t.getTitle3());
				}
			
				// Until onPageSelected has run, both products are null, so the card stays hidden.
				if(product1 == null && product2 == null)
					findView(view, "productLayout", View.class).setVisibility(View.GONE);
				else{
					findView(view, "productLayout", View.class).setVisibility(View.VISIBLE);
					findView(view, "productLayout", View.class).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v)
						{
							try
							{
								// Passes the report's product ids under the key "ids". Failures
								// are logged, not thrown.
								new GoAction(FrameFourtyWeekReport.this,FrameSideProduct.class).addBundleObject("ids", t.getProductIds()).execute();
							}
							catch (Exception e)
							{
								loge(e);
							}
						}
					});
					// A missing product hides its own card, and a present one shows it again. The
					// other card is still filled.
					if(product1 != null){
						findView(view, "llProduct1", View.class).setVisibility(View.VISIBLE);
						try
						{
							findView(view, "ivProduct1", ImageView.class).setImageBitmap(ViewDesigner.getResBitmap(FrameFourtyWeekReport.this, product1.getImageName()));
							findView(view, "tvProductName1", TextView.class).setText(Html.fromHtml(product1.getName()));
							findView(view, "tvProductLocation1", TextView.class).setText("产地：" + product1.getLocale());
							findView(view, "tvProductUnit1", TextView.class).setText("产品规格：" + product1.getSize());
						}
						catch (Exception e)
						{
							loge(e);
						}
					}else{
						findView(view, "llProduct1", View.class).setVisibility(View.GONE);
					}
					
					if(product2 != null){
						findView(view, "llProduct2", View.class).setVisibility(View.VISIBLE);
						try
						{
							findView(view, "ivProduct2", ImageView.class).setImageBitmap(ViewDesigner.getResBitmap(FrameFourtyWeekReport.this, product2.getImageName()));
							findView(view, "tvProductName2", TextView.class).setText(Html.fromHtml(product2.getName()));
							findView(view, "tvProductLocation2", TextView.class).setText("产地：" + product2.getLocale());
							findView(view, "tvProductUnit2", TextView.class).setText("产品规格：" + product2.getSize());
						}
						catch (Exception e)
						{
							loge(e);
						}
					}else{
						findView(view, "llProduct2", View.class).setVisibility(View.GONE);
					}
				}
				
				findView(view, "layoutWeight", View.class).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v)
					{	
						// Opens the same page as the product card, but under the key "id" and
						// without a catch around it.
						new GoAction(FrameFourtyWeekReport.this,FrameSideProduct.class).addBundleObject("id", t.getProductIds()).execute();
					}
				});

				findView(view, "ivCall", View.class).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v)
					{	
						// Dials the fixed hotline number, with an empty string as the first
						// argument.
						new DialAction(FrameFourtyWeekReport.this, "", "4000000000").execute();
					}
				});		
				
				findView(view, "view_bc", ImageView.class).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v)
					{
						// An overlay tap opens the nutrient page with id 0 to 5 in ring order and
						// num set to the report's amount rounded to an int, so 12.5 becomes 13.
						// Only the folacin tap also passes the week.
						new GoAction(FrameFourtyWeekReport.this, FrameNutritiousPeriodic.class)
								.addBundleObject("id", 0)
								.addBundleObject("num",
										Math.round(t.getFolacin().floatValue()))
								.addBundleObject("week", t.getWeek())
								.execute();
					}
				});
				findView(view, "view_dha", ImageView.class).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v)
					{
						new GoAction(FrameFourtyWeekReport.this, FrameNutritiousPeriodic.class)
								.addBundleObject("id", 1)
								.addBundleObject("num",
										Math.round(t.getDha().floatValue())).execute();
					}
				});
				
				findView(view, "view_ca", ImageView.class).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v)
					{
						new GoAction(FrameFourtyWeekReport.this, FrameNutritiousPeriodic.class)
								.addBundleObject("id", 2)
								.addBundleObject("num",
										Math.round(t.getCalcium().floatValue())).execute();
					}
				});
				
				findView(view, "view_pro", ImageView.class).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v)
					{
						new GoAction(FrameFourtyWeekReport.this, FrameNutritiousPeriodic.class)
								.addBundleObject("id", 3)
								.addBundleObject("num",
										Math.round(t.getProtein().floatValue())).execute();
					}
				});
				
				findView(view, "view_fe", ImageView.class).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v)
					{
						new GoAction(FrameFourtyWeekReport.this, FrameNutritiousPeriodic.class).addBundleObject("id", 4)
								.addBundleObject("num", Math.round(t.getIron().floatValue()))
								.execute();
					}
				});
				
				findView(view, "view_cal", ImageView.class).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v)	

					{
						new GoAction(FrameFourtyWeekReport.this, FrameNutritiousPeriodic.class).addBundleObject("id", 5)
								.addBundleObject("num", Math.round(t.getCalory().floatValue()))
								.execute();
					}
				});
				// periodicView holds the rings of the most recently built page, so these calls set
				// those rings to t's percentages.
				periodicView[0].setPercent(t.getFolacinPercent());
				periodicView[1].setPercent(t.getDhaPercent());
				periodicView[2].setPercent(t.getCalciumPercent());
				periodicView[3].setPercent(t.getProteinPercent());
				periodicView[4].setPercent(t.getIronPercent());
				periodicView[5].setPercent(t.getCaloryPercent());
				
				periodicView[0].setViewPercent(t.getFolacinPercent());
				periodicView[1].setViewPercent(t.getDhaPercent());
				periodicView[2].setViewPercent(t.getCalciumPercent());
				periodicView[3].setViewPercent(t.getProteinPercent());
				periodicView[4].setViewPercent(t.getIronPercent());
				periodicView[5].setViewPercent(t.getCaloryPercent());
			}

		};
		objectAdapter.setCycle(false);

		gallery = new ViewPager(this);
		gallery.setVerticalScrollBarEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);

		gallery.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageSelected(int position)
			{
				// The position indexes reports directly, because reports is the adapter's list.
				WeekReport weekReport = reports.get(position);
				// The first visit sets read to 1 and writes it back. Later visits skip the update.
				if (weekReport.getRead() == 0)
				{
					weekReport.setRead(1);
					helperReport.update(weekReport);
				}
				
				// Loads the two products by the ids stored in the report. Each id is concatenated
				// into the WHERE clause.
				product1 = helperProduct.selectSingle("WHERE id="+weekReport.getProduct1());
				product2 = helperProduct.selectSingle("WHERE id="+weekReport.getProduct2());
				// Invalidating makes the pager refill its pages, so the product cards reflect the
				// products just loaded.
				objectAdapter.notifyDataSetInvalidated();	
				// week holds the pager position from here on, not the report's week number. The
				// arrow clicks step from it; the share text and share URL print the report's week.
				week = position;
				currentWeekReport = objectAdapter.getItem(position);
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});

		Button btnShare = designer.createStyliseButton("  分 享", R.drawable.button_pink_s1, 1);

		llShare = addTopBanner("惠有好孕", R.drawable.top_bar, 
				setButtonEvent(maker.createImage(ImageView.class, R.drawable.back), new Action() {
					@Override
					public boolean execute()
					{
						finish();
						return true;
					}
				}), setButtonEvent(btnShare, new Action() {

					@Override
					public boolean execute()
					{
						// Sharing starts from the banner button and is logged under the category
						// returned by getShareCategory.
						share();
						RaltelixLogger.log(FrameFourtyWeekReport.this, "40weeks_weeklyreport",getShareCategory(),"Share");
						return true;
					}
				}));

		// The shadow strip is stretched to the full 640 design width.
		maker.addImage(R.drawable.bar_shadow, maker.layAbsolute(0, 0, 640, 9)).setScaleType(ScaleType.FIT_XY);

		maker.addColLayout(false, maker.layFF());
		maker.add(gallery, maker.layFF());
		maker.escape();
		// Requires intent extras that carry an int "week"; getExtras() returns null when no extras
		// were passed.
		week = getIntent().getExtras().getInt("week");		
		
		helperReport = new GenericHelper<WeekReport>(fd, WeekReport.class);
		// Only weeks before the current pregnancy week are loaded, ascending, so page 0 is the
		// earliest report.
		reports = helperReport.select("WHERE week<" +  userPergnantWeek +  " ORDER BY week");

		// A week past the last report is clamped to it. With a last report week of 7, an intent
		// week of 9 becomes 7, and the loop below then lands on that report.
		if(reports!=null && week > reports.get(reports.size()-1).getWeek())
			week = reports.get(reports.size()-1).getWeek();
		// From here week is the page of that week's report, as onPageSelected keeps it.
		for (int page = 0; page < reports.size(); page++)
			if (reports.get(page).getWeek() >= week) {
				// With report weeks 4, 5 and 7 and week 6, page 2 is the first whose week is at
				// least 6, so week becomes 2. Week 3 would give page 0.
				week = page;
				break;
			}
		objectAdapter.setList(reports);
		gallery.setAdapter(new ViewPagerAdapter(objectAdapter));
		// false jumps to the start page without animation.
		gallery.setCurrentItem(week, false);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Detaches the pager from the adapter before closing the two helpers opened in onCreate.
	 */
	@Override
	protected void onDestroy()
	{
		gallery.setAdapter(null);
		gallery = null;
		helperReport.close();
		helperProduct.close();
		System.gc();
		super.onDestroy();
	}

	@Override
	protected String getShareCategory()
	{
		return "Weekly_Report";
	}

	/**
	 * Renders currentView, the frame of the page createRowView built most recently.
	 */
	@Override
	protected Bitmap getShareBitmap()
	{
		return fixBitmp(currentView);
	}

	/**
	 * Uses the selected report's week. currentWeekReport is null until onPageSelected first runs.
	 */
	@Override
	protected String getShareContext()
	{
		return "怀孕" + currentWeekReport.getWeek() + "周，有“惠有好孕”照顾我日常膳食，提醒我摄取均衡营养与体重管理，还能使唤奶爸快跑给我吃的，当这样的孕妈真的挺幸福";
	}

	@Override
	protected String getShareUrl()
	{
		// Builds the query from the selected report. Each nutrient percent except calory is taken
		// as intValue() and capped at 100, so 135 becomes 100. Calory is appended in the getter's
		// own string form without a cap.
		return "http://www.mama.example/pregnancy/weight/week-report.html?week=" + currentWeekReport.getWeek() + "&weight="
				+ currentWeekReport.getWeightState() + "&folacin=" + (currentWeekReport.getFolacinPercent().intValue()>100?100:currentWeekReport.getFolacinPercent().intValue()) + "&dha="
				+ (currentWeekReport.getDhaPercent().intValue()>100?100:currentWeekReport.getDhaPercent().intValue()) + "&calcium=" + (currentWeekReport.getCalciumPercent().intValue()>100?100:currentWeekReport.getCalciumPercent().intValue()) + "&protein="
				+ (currentWeekReport.getProteinPercent().intValue()>100?100:currentWeekReport.getProteinPercent().intValue()) + "&iron=" + (currentWeekReport.getIronPercent().intValue()>100?100:currentWeekReport.getIronPercent().intValue()) + "&calory="
				+ currentWeekReport.getCaloryPercent();
	}

	@Override
	protected String getShareTitle()
	{
		return "本周的好孕记录";
	}
}
