/*
 * Builds a pregnancy week screen with a week ruler, a progress bar drawn by the inner TimeView, a
 * photo with title, and four tabs that pick which text fills the content box. As the ruler's
 * change listener, onScaleChange refreshes the title, the current tab's text, the progress bar and
 * the photo for the chosen week. Tab clicks swap the highlight and call onPageChange with the
 * ruler's current week. lastPage is shared between the two paths, so it must hold a valid tab
 * index before any week change. onResume pushes the user's current week through the ruler on every
 * resume.
 */
package cn.com.raltelix.mamacare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.raltelix.mamacare.log.LogGoAction;
import cn.com.raltelix.mamacare.log.RaltelixLogger;
import cn.com.raltelix.mamacare.util.CopyWriter;
import cn.com.raltelix.mamacare.view.ScrollLineControlView;
import cn.com.raltelix.mamacare.view.ViewDesigner;

import grandroid.view.LayoutMaker;

public class ComponentFourtyWeek extends ComponentPergnant implements
		ScrollLineControlView.ChangeListener {
	ScrollLineControlView ruler;
	/**
	 * Index 0 to 3 of the highlighted tab; onScaleChange reuses it so a week change keeps the same
	 * tab's text.
	 */
	int lastPage;

	@Override
	public void onCreateView(LayoutMaker maker, Bundle savedInstanceState) {
		super.onCreateView(maker, savedInstanceState);

		maker.addColLayout(false, maker.layFW(1.f));

		maker.addFrame(maker.layAbsolute(0, 0, 640, 88));

		maker.getLastLayout().setBackgroundColor(Color.BLACK);
		maker.addImage(R.drawable.week_bg, maker.layFrameAbsolute(0, 0, 640, 88));

		maker.add(
				designer.createStyliseTextView("周", 3, Color.WHITE,
						Gravity.CENTER),
				maker.layFrameAbsolute(0, 0, 112, 88)).setBackgroundResource(
				R.drawable.week);

		// The ruler receives the scale factor and its own 528 by 88 size, matching the frame slot
		// it is placed in.
		ruler = maker.add(new ScrollLineControlView(getActivity(), xratio, 528,
				88), maker.layFrameAbsolute(112, 0, 528, 88));

		maker.addImage(R.drawable.bar_shadow, maker.layFrameAbsolute(0, 0, 640, 9))
				.setScaleType(ImageView.ScaleType.FIT_XY);

		// Each addFrame or add*Layout opens a nesting level, and each escape closes one, so these
		// calls must stay paired or later views land in the wrong parent.
		maker.escape();

		maker.addColLayout(true, maker.layFrameFW(1)).setGravity(
				Gravity.CENTER);
		maker.setScalablePadding(maker.getLastLayout(), 0, 46, 0, 46);
		
		maker.addRowLayout(false,maker.layFW()).setGravity(Gravity.CENTER);
		{
			maker.add(	designer.createStyliseTextView(
					"",0),maker.layWF(1.f));
			// 500 is the base width that TimeView uses for all its label and bar positions, before
			// scaling by xratio.
			timeView = new TimeView(getActivity(), 500, 100);
			maker.add(timeView, maker.layAbsolute(0, 0, 540, 100));
			maker.add(	designer.createStyliseTextView(
					"",0),maker.layWF(1.f));
		}
		maker.escape();

		maker.addColLayout(false, maker.layFW()).setGravity(
				Gravity.CENTER);

		maker.setScalablePadding(maker.getLastLayout(), 53, 0, 53, 0);

		maker.addRowLayout(false, maker.layFW()).setGravity(
				Gravity.CENTER);
		
		maker.addFrame( maker.layAbsolute(0,0,214,208));
		maker.addImage(R.drawable.pic,maker.layFrameFF()).setScaleType(ScaleType.FIT_XY);
		context = getActivity();
		// Starts empty; onScaleChange loads the week's picture into it, cropped to fill the 170 by
		// 166 slot.
		ivPic = maker.addImage(0,
				maker.layFrameAbsolute(0, -4, 170, 166,Gravity.CENTER));
		ivPic.setScaleType(ScaleType.CENTER_CROP);
		maker.escape();
		
		

		maker.addColLayout(false, maker.layWF(1.f)).setGravity(
				Gravity.CENTER);

		tvName = maker
				.add(designer.createStyliseTextView(
						getData().getPreference("USER_NAME", ""), 2,
						Config.COLOR_PINK, Gravity.CENTER_VERTICAL | Gravity.LEFT));
		tvTitle = maker.add(designer.createStyliseTextView("", 3,
						Config.COLOR_DARK_GREY,Gravity.CENTER_VERTICAL | Gravity.LEFT));

		maker.escape();

		maker.escape();

		maker.addFrame(maker.layFW(1.f));

		maker.addColLayout(false, maker.layFrameAbsolute(0, 106)).setGravity(
				Gravity.CENTER);
		maker.getLastLayout().setBackgroundResource(R.drawable.text_bg);
		tvContent = maker.add(designer.createStyliseTextView(" ", 1,
				Config.COLOR_DARK_GREY));
		tvContent.setLineSpacing(10, 1);

		maker.escape();

		maker.addRowLayout(false, maker.layFrameAbsolute(0, 0, 532, 113, Gravity.TOP))
				.setGravity(Gravity.CENTER);

		maker.addColLayout(false, maker.layWF(1.f)).setGravity(
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		// The tab order is 0 nutrition (icon1), 1 baby (icon3), 2 mama (icon2), 3 tips (icon4);
		// both switches in the click handler rely on this same index-to-icon mapping.
		page[0] = maker.addColLayout(false, maker.layAbsolute(0, 0, 113, 113));

		page[0].setBackgroundResource(R.drawable.week_icon1_1);
		page[0].setGravity(Gravity.CENTER);
		maker.add(designer.createStyliseTextView(" ", 1,
				Config.COLOR_LIGHT_GREY, Gravity.CENTER), maker.layFW(1.f));
		tvPage[0] = maker
				.add(designer.createStyliseTextView("营养需求", 0,
						Config.COLOR_LIGHT_GREY, Gravity.CENTER),maker.layFW(1.f));
				
		ivPage[0] = maker.addImage(R.drawable.week_icon_select,
				maker.layAbsolute(0, 0, 126, 14));
		maker.escape();

		maker.escape();

		maker.addColLayout(false, maker.layWF(1.f)).setGravity(
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		page[1] = maker.addColLayout(false, maker.layAbsolute(0, 0, 113, 113));

		page[1].setBackgroundResource(R.drawable.week_icon3_1);
		page[1].setGravity(Gravity.CENTER);
		maker.add(designer.createStyliseTextView(" ", 1,
				Config.COLOR_LIGHT_GREY, Gravity.CENTER), maker.layFW(1.f));
		tvPage[1] = maker
				.add(designer.createStyliseTextView("宝宝变化", 0,
						Config.COLOR_LIGHT_GREY, Gravity.CENTER),maker.layFW(1.f));
		ivPage[1] = maker.addImage(R.drawable.week_icon_select,
				maker.layAbsolute(0, 0, 126, 14));
		maker.escape();

		maker.escape();

		maker.addColLayout(false, maker.layWF(1.f)).setGravity(
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		page[2] = maker.addColLayout(false, maker.layAbsolute(0, 0, 113, 113));

		page[2].setBackgroundResource(R.drawable.week_icon2_1);
		page[2].setGravity(Gravity.CENTER);
		maker.add(designer.createStyliseTextView(" ", 1,
				Config.COLOR_LIGHT_GREY, Gravity.CENTER), maker.layFW(1.f));
		tvPage[2] = maker
				.add(designer.createStyliseTextView("孕妈变化", 0,
						Config.COLOR_LIGHT_GREY, Gravity.CENTER),maker.layFW(1.f));
				ivPage[2] = maker.addImage(R.drawable.week_icon_select,
				maker.layAbsolute(0, 0, 126, 14));
		maker.escape();

		maker.escape();

		maker.addColLayout(false, maker.layWF(1.f)).setGravity(
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		page[3] = maker.addColLayout(false, maker.layAbsolute(0, 0, 113, 113));

		page[3].setBackgroundResource(R.drawable.week_icon4_1);
		page[3].setGravity(Gravity.CENTER);
		maker.add(designer.createStyliseTextView(" ", 1,
				Config.COLOR_LIGHT_GREY, Gravity.CENTER), maker.layFW(1.f));
		tvPage[3] = maker
				.add(designer.createStyliseTextView("温馨提示", 0,
						Config.COLOR_LIGHT_GREY, Gravity.CENTER),maker.layFW(1.f));
		ivPage[3] = maker.addImage(R.drawable.week_icon_select,
				maker.layAbsolute(0, 0, 126, 14));
		maker.escape();

		maker.escape();

		maker.escape();// 4个页签回填

		maker.escape();

		
		
		maker.addColLayout(false, maker.layFW());
		maker.setScalablePadding(maker.getLastLayout(), 27, 20, 32, 0);
		maker.add(designer.createStyliseTextView("担心体重超标，宝宝的营养却没达标？养成每天记录食物摄入量的习惯，不仅可以帮助妈妈合理控制孕期体重，更为宝宝整体发育打下基础！",1,Config.COLOR_ORANGE)).
		setLineSpacing(6, 1);
		maker.escape();
		
		final LinearLayout btn = maker.addRowLayout(false, maker.layAbsolute(0, 20, 370, 104));
				btn.setGravity(Gravity.CENTER);
				maker.getLastLayout().setBackgroundResource(R.drawable.button_gold1);
				
				maker.addImage(R.drawable.go_record_icon, maker.layAbsolute(0, 0, 56, 42));
				maker.setScalablePadding(maker.add(designer.createStyliseTextView(" 去营养纪录", 2,Color.WHITE)), 0, 0, 0, 8);
				maker.escape();
		
		maker.escape();

		maker.escape();
		
		ruler.setChangeListener(this);
		// Set to 1 rather than 0 so the performClick on page[0] below sees a different tab and
		// runs the highlight path. With 0 the click would be ignored and no tab would appear
		// selected.
		lastPage = 1;
		for (int i = 0; i < 4; i++) {
			// Every select marker starts hidden; only the click handler makes one visible.
			ivPage[i].setVisibility(View.INVISIBLE);
			// A final copy of the loop index, needed for the anonymous listener to capture it.
			final int fi = i;
			page[i].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clicking the tab that is already selected does nothing, including no log
					// entry.
					if (fi != lastPage) {
						int res = 0;
						// Puts the previous tab back to its unselected icon, the "_1" variant.
						switch (lastPage) {
						case 0:
							res = R.drawable.week_icon1_1;
							break;
						case 1:
							res = R.drawable.week_icon3_1;
							break;
						case 2:
							res = R.drawable.week_icon2_1;
							break;
						case 3:
							res = R.drawable.week_icon4_1;
							break;
						}
						page[lastPage].setBackgroundResource(res);
						tvPage[lastPage]
								.setTextColor(Config.COLOR_LIGHT_GREY);
						ivPage[lastPage].setVisibility(View.INVISIBLE);
						
						String logLabel = "";
						// Chooses the selected "_0" icon and the log label for the new tab.
						switch (fi) {
						case 0:
							res = R.drawable.week_icon1_0;
							logLabel = "Nutrition";
							break;
						case 1:
							res = R.drawable.week_icon3_0;
							logLabel = "Baby";
							break;
						case 2:
							res = R.drawable.week_icon2_0;
							logLabel = "Mama";
							break;
						case 3:
							res = R.drawable.week_icon4_0;
							logLabel = "Tips";
							break;
						}
						RaltelixLogger.log(getActivity(), "40weeks_nutrition", "Nutrition", logLabel);

						page[fi].setBackgroundResource(res);
						tvPage[fi].setTextColor(Config.COLOR_PINK);
						ivPage[fi].setVisibility(View.VISIBLE);

						// Uses fi directly, so calling this before lastPage is updated is
						// harmless.
						onPageChange(ruler.getScale(), fi);
						lastPage = fi;
					}
				}
			});
		}
		// Selects the first tab on creation, which also fills tvContent with that tab's text.
		page[0].performClick();
		
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logs the action and opens FrameMainLayout with "channel" set to 1, then closes
				// the current activity.
				new LogGoAction("40weeks_nutrition", "Nutrition",
						"Record", getActivity(),
						FrameMainLayout.class)
						.addBundleObject("channel", 1).execute();
				getActivity().finish();
			}
		});
		// Keeps this fragment instance across activity re-creation.
		setRetainInstance(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reads the scale back from the ruler so the rest of the screen shows the value the ruler
		// actually holds.
		ruler.setScale(FacePergnant.getUserPergnantWeek());
		onScaleChange(ruler.getScale());
		tvName.setText(getData().getPreference("USER_NAME", ""));
	}

	Context context;
	ImageView ivPic;
	@Override
	public int topBannerLeft() {
		return 0;
	}

	@Override
	public int topBannerRight() {
		return 0;
	}

	LinearLayout[] page = new LinearLayout[4];
	ImageView[] ivPage = new ImageView[4];
	TextView[] tvPage = new TextView[4];

	TextView tvTitle, tvContent, tvName;

	TimeView timeView;

	/**
	 * Tab text is word page + 1 because word 0 is used for the title; for example, tab 2 at week
	 * 12 asks for selectFortyWeekWord(12, 3).
	 */
	public void onPageChange(int week, int page) {
		tvContent.setText(CopyWriter
				.selectFortyWeekWord(week, page + 1));
	}

	@Override
	public void onScaleChange(int week) {
		tvTitle.setText(CopyWriter.selectFortyWeekWord(week,0));
		onPageChange(week, lastPage);
		timeView.setWeek(week);
		
		// The resource name is "_week" plus the week padded to two digits, so week 7 loads
		// "_week07"; context was set in onCreateView.
		ivPic.setImageBitmap(ViewDesigner.getResBitmap(context, "_week"+String.format("%02d", week)));
	}

	/**
	 * Draws three stage labels, a bar split at x into a filled and a remaining part, and a marker
	 * image at x.
	 */
	class TimeView extends View {

		Paint paint;
		int x;
		int y;
		int width;
		int week, time;
		int totalWeek;

		public TimeView(Context context, int w, int h) {
			super(context);
			paint = new Paint();

			paint.setTextSize(20 * xratio);
			paint.setAntiAlias(true);
			// Until setWeek is called, x stays 0, so the filled part of the bar has no width.
			week = 2;
			time = CopyWriter.getTime(week);
			width = w;
			// The divisor setWeek uses to turn a week into a fraction of the bar.
			totalWeek = 39;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// context is the outer fragment's field; nothing is drawn before onCreateView assigns
			// it.
			if (canvas == null || context == null)
				return;
			
			y = Math.round(18 * xratio);
			// CopyWriter.getTime returns which stage the week is in; the matching label out of 0,
			// 1 and 2 is drawn pink, and the others grey.
			paint.setColor(time == 0 ? Config.COLOR_PINK
					: Config.COLOR_LIGHT_GREY);
			canvas.drawText("孕前", width * 0.02f * xratio, y, paint);
			paint.setColor(time == 1 ? Config.COLOR_PINK
					: Config.COLOR_LIGHT_GREY);
			canvas.drawText("孕中", width * 0.5f * xratio, y, paint);
			paint.setColor(time == 2 ? Config.COLOR_PINK
					: Config.COLOR_LIGHT_GREY);
			canvas.drawText("孕晚", width * 0.98f * xratio, y, paint);

			y = Math.round(30 * xratio);

			NinePatchDrawable bitmap = ViewDesigner.getResBitmap9p(context,
					"progress1");
			if (bitmap != null) {

				// The filled part of the bar runs from 0 to x.
				bitmap.setBounds(0, y, x, y + Math.round((20 * xratio)));
				bitmap.draw(canvas);
			}
			if (bitmap != null) {
				// The remaining track runs from x to (width × 0.9 + 80) × xratio, which is 530 ×
				// xratio for width 500. Week 40 uses the "progress1_end" piece instead of
				// "progress2".
				if (week != 40) {
					bitmap = ViewDesigner.getResBitmap9p(context, "progress2");
					bitmap.setBounds(
							x,
							y,
							Math.round((width * 0.9f + 80f) * xratio),
							y + Math.round((20 * xratio)));
				} else {
					bitmap = ViewDesigner.getResBitmap9p(context,
							"progress1_end");
					bitmap.setBounds(
							x,
							y,
							Math.round((width * 0.9f + 80f) * xratio),
							y + Math.round((20 * xratio)));
				}

				bitmap.draw(canvas);
			}

			// The marker row sits below the bar, which spans 30 to 50 × xratio.
			y = Math.round(70 * xratio);

			// The marker's left edge is 11 units left of x, or x itself at week 40.
			canvas.drawBitmap(
					ViewDesigner.getResBitmap(getActivity(), "progress3"),
					x
							- (week == 40 ? 0 : Math.round(11 * xratio)),
					y, paint);

		}

		public void setWeek(int week) {
			this.week = week;
			// The week's share of 96% of the width, plus a 20 offset, all scaled. With width 500
			// and xratio 1, week 20 gives 20/39 × 0.96 × 500 ≈ 246.15, which rounds to 246, so x =
			// 266. Week 40 gives about 492.3, which rounds to 492, so x = 512.
			x = Math.round((20l + Math.round((float) week / totalWeek * 0.96
					* width)) * xratio);
			// Recomputes the highlighted stage and requests a redraw, so onDraw picks up the new x
			// and week.
			time = CopyWriter.getTime(week);
			invalidate();
		}

	}
}
