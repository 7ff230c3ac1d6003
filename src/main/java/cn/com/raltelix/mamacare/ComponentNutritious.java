/*
 * Builds and runs the nutrition screen. It shows three tabs (today, this week, last week's
 * report), an empty-state panel, six nutrient gauges and record/shake buttons. onCreateView lays
 * these out and attaches the gauge and tab listeners. resetUI loads today's FoodDaily rows and
 * shows either the empty panel or the gauges, filling gauge percentages from stored preferences
 * according to lastTag. onResume calls resetUI, refreshes the unread-report badge and attaches the
 * button listeners. After resetUI calls startAnimated, the ticks from getRunnable move the gauges
 * toward their stored percentages.
 */
package cn.com.raltelix.mamacare;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.raltelix.mamacare.log.LogGoAction;
import cn.com.raltelix.mamacare.model.FoodDaily;
import cn.com.raltelix.mamacare.model.WeekReport;
import cn.com.raltelix.mamacare.view.PeriodicView;

import grandroid.action.GoAction;
import grandroid.database.GenericHelper;
import grandroid.view.LayoutMaker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ComponentNutritious extends ComponentPergnantAnimated {

	/**
	 * Gauges in order: folic acid, DHA, calcium, protein, iron, energy. Index i matches the switch
	 * cases in the gauge click listener and the BC, DHA, CA, PRO, FE, CAL parts of the preference
	 * keys.
	 */
	protected PeriodicView[] periodicView = new PeriodicView[6];
	Button btnRecord, btnShake;
	/**
	 * Empty-state panel. It covers the same rectangle as llContent, and resetUI makes exactly one
	 * of the two visible.
	 */
	protected FrameLayout llNull;
	/**
	 * Static, so it refers to the content layout of the most recently created instance.
	 */
	public static LinearLayout llContent;
	public static LinearLayout llMain;
	LinearLayout llHint;
	/**
	 * Selected data tab: 0 is today and 1 is this week. Tab 2 opens another screen, so it is never
	 * stored here.
	 */
	int lastTag = 0;
	TextView[] tvTag = new TextView[3];
	ImageView[] ivTag = new ImageView[3];
	ImageView[] tag = new ImageView[3];

	/**
	 * Set by resetUI and read by the record button listener, so resetUI must run before that
	 * button can be clicked.
	 */
	List<FoodDaily> todayRecords;
	@Override
	public void onCreateView(LayoutMaker maker, Bundle bundle) {
		super.onCreateView(maker, bundle);

		maker.addImage(R.drawable.bar_shadow, maker.layFrameAbsolute(0, 0, 640, 9)).setScaleType(
				ImageView.ScaleType.FIT_XY);
		
		maker.addFrame(maker.layAbsolute(0, 20, 640, 78));
		// tag holds the base tab images, which receive the clicks. ivTag holds highlighted
		// overlays at the same positions, and only tab 0's starts visible, matching lastTag = 0.
		tag[0] = maker.addImage(R.drawable.record_select1_01, maker.layFrameAbsolute(30, 20, 190, 58));
		tag[1] = maker.addImage(R.drawable.record_select2_01, maker.layFrameAbsolute(218, 20, 190, 58));
		tag[2] = maker.addImage(R.drawable.record_select3_01, maker.layFrameAbsolute(406, 20, 192, 58));
		ivTag[0] = maker.addImage(R.drawable.record_select1_02, maker.layFrameAbsolute(30, 20, 190, 58));
		ivTag[1] = maker.addImage(R.drawable.record_select2_02, maker.layFrameAbsolute(218, 20, 190, 58));
		ivTag[1].setVisibility(View.INVISIBLE);
		ivTag[2] = maker.addImage(R.drawable.record_select3_02, maker.layFrameAbsolute(406, 20, 192, 58));
		ivTag[2].setVisibility(View.INVISIBLE);

		// Tab labels: the selected tab's label is white and the others are pink.
		tvTag[1] = maker.add(designer.createStyliseTextView("本周营养分析", 1, Config.COLOR_PINK, 17),
				maker.layFrameAbsolute(221, 20, 191, 58));
		tvTag[0] = maker.add(designer.createStyliseTextView("今日营养分析", 1, Color.WHITE, 17),
				maker.layFrameAbsolute(30, 20, 191, 58));
		tvTag[2] = maker.add(designer.createStyliseTextView("上周营养报告", 1, Config.COLOR_PINK, 17),
				maker.layFrameAbsolute(412, 20, 191, 58));
		
		// Unread-report badge in the tab bar's top-right corner. onResume shows it only when
		// unread WeekReport rows exist.
		flReportBadge = maker.addFrame(maker.layFrameAbsolute(576, 0, 39, 39));
		maker.addImage(R.drawable.notification, maker.layFrameAbsolute(0, 0, 39, 39));
		tvReportBadge = maker.add(designer.createStyliseTextView("", 0, Color.WHITE, 17),
				maker.layFrameWW(17));
		maker.escape();

		maker.escape();

		// Body frame height is the screen height in design units minus 215.
		maker.addFrame(maker.layAbsolute(0, 0, 640,
				Math.round(da.getHeight()/xratio - 215)));

		// larger logo on tall screens
		int scaleSizeW;
		int scaleSizeH;
		// Example: with a design width of 640 on a 720x1280 screen, xratio is 1.125 and the height
		// is about 1138 design units, so the 434x398 logo is used.
		if(da.getHeight()/xratio>960)
		{
			scaleSizeW=434;
			scaleSizeH=398;
		}else
		{
			scaleSizeW=290;
			scaleSizeH=266;
		}
		// The panel height is daHeight minus 540.
		llNull=maker.addFrame(maker.layFrameAbsolute(0, 40, 640,daHeight-40-500));
		maker.addImage(R.drawable.nutrition_record_logo2,maker.layFrameAbsolute(0, 0, scaleSizeW, scaleSizeH,Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		maker.addColLayout(false, maker.layFrameFW(81));
		maker.add(designer.createStyliseTextView("你还没有记录营养，", 1, Config.COLOR_PINK, 17));
		maker.add(designer.createStyliseTextView("现在马上去记录，", 1, Config.COLOR_PINK, 17));
		maker.add(designer.createStyliseTextView("看看你的营养摄入达标吗？", 1, Config.COLOR_PINK, 17));
		maker.add(designer.createStyliseTextView("", 1));
		maker.escape();
		maker.escape();
		
		// Same rectangle as llNull, so the two panels swap in place.
		llContent= maker.addColLayout(false, maker.layFrameAbsolute(0, 40, 640, daHeight-40-500));
		llContent.setGravity(Gravity.CENTER);
		
		
		maker.addColLayout(false, maker.layFW()).setGravity(Gravity.CENTER);
		maker.addRowLayout(false, maker.layFW()).setGravity(Gravity.CENTER);
		periodicView[0] = new PeriodicView(getActivity(), xratio, "叶酸", Config.COLOR_PERIODIC_BC,Config.COLOR_DARK_RED,true);
		maker.add(periodicView[0].create(getActivity(), maker, designer), maker.layAbsolute(0, 0, 190,
				200));
		periodicView[1] = new PeriodicView(getActivity(), xratio, "DHA", Config.COLOR_PERIODIC_DHA,Config.COLOR_DARK_RED,true);
		maker.add(periodicView[1].create(getActivity(), maker, designer), maker.layAbsolute(0, 0, 190,
				200));
		periodicView[2] = new PeriodicView(getActivity(), xratio, "钙", Config.COLOR_PERIODIC_CA,Config.COLOR_DARK_RED,true);
		maker.add(periodicView[2].create(getActivity(), maker, designer), maker.layAbsolute(0, 0, 190,
				200));
		maker.escape();
		
		maker.addRowLayout(false, maker.layAbsolute(0, 30)).setGravity(Gravity.CENTER);
		periodicView[3] = new PeriodicView(getActivity(), xratio, "蛋白质", Config.COLOR_PERIODIC_PRO,Config.COLOR_DARK_RED,true);
		maker.add(periodicView[3].create(getActivity(), maker, designer), maker.layAbsolute(0, 0, 190,
				200));
		periodicView[4] = new PeriodicView(getActivity(), xratio, "铁", Config.COLOR_PERIODIC_FE,Config.COLOR_DARK_RED,true);
		maker.add(periodicView[4].create(getActivity(), maker, designer), maker.layAbsolute(0, 0, 190,
				200));
		periodicView[5] = new PeriodicView(getActivity(), xratio, "能量", Config.COLOR_PERIODIC_CAL,Config.COLOR_DARK_RED);
		maker.add(periodicView[5].create(getActivity(), maker, designer), maker.layAbsolute(0, 0, 190,
				200));
		maker.escape();
		maker.escape();
		
		maker.escape();
		// The hint row is shown only together with the gauges.
		llHint= maker.addColLayout(false, maker.layFrameFW(48));
		maker.add(designer.createStyliseTextView("点击查看！如何补充该营养元素", 1, Config.COLOR_TEXT, 17),maker.layAbsolute(240, 10));

		maker.addImage(R.drawable.arrow01, maker.layAbsolute(410, 10, 28, 64));
		
		
		maker.escape();
		
		// Placing the buttons at scaleSizeH+200 keeps them below the logo at either logo size.
		maker.addRowLayout(false, maker.layFrameAbsolute(0, scaleSizeH+200, 640, 144)).setGravity(Gravity.CENTER);
		btnRecord=maker.add(designer.createStyliseButton("今日记录", R.drawable.button_pink), maker.layAbsolute(0, 0, 250, 104));
		btnShake=maker.add(designer.createStyliseButton("摇一摇", R.drawable.button_pink), maker.layAbsolute(30, 0, 250, 104));
		
		
		maker.escape();
		maker.add(designer.createStyliseTextView(" ", 0, Config.COLOR_DARK_GREY, 17));

		maker.escape();
			// Gauges start at 0 percent until resetUI loads real values. Each gauge layout opens
			// the detail screen for its nutrient.
			for (int i = 0; i < periodicView.length; i++) {
				final int periodicId = i;
				final PeriodicView currentView = periodicView[i];
				if (currentView == null)
					continue;
				currentView.setPercent(0);
				currentView.getLayout().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// For today, num is the rounded PERIODIC_ value. Otherwise it is the USER_
						// total divided by USER_ROCORD_DAY, using float division before rounding:
						// 1234 over 5 days gives 246.8, which becomes 247. If no day count is
						// stored, the default of 1 leaves the total unchanged. A non-numeric
						// stored value throws NumberFormatException.
						int num=0;
						switch (periodicId) {
						case 0:
							if(lastTag==0)
								num=Math.round(Float.valueOf(getData().getPreference("PERIODIC_BC", "0")));
							else
								num=Math.round(Float.valueOf(getData().getPreference("USER_BC", "0"))/Integer.valueOf(getData().getPreference("USER_ROCORD_DAY", "1")));
								break;
						case 1:
							if(lastTag==0)
								num=Math.round(Float.valueOf(getData().getPreference("PERIODIC_DHA", "0")));
							else
								num=Math.round(Float.valueOf(getData().getPreference("USER_DHA", "0"))/Integer.valueOf(getData().getPreference("USER_ROCORD_DAY", "1")));
							break;
						case 2:
							if(lastTag==0)
								num=Math.round(Float.valueOf(getData().getPreference("PERIODIC_CA", "0")));
							else
								num=Math.round(Float.valueOf(getData().getPreference("USER_CA", "0"))/Integer.valueOf(getData().getPreference("USER_ROCORD_DAY", "1")));
							break;
						case 3:
							if(lastTag==0)
								num=Math.round(Float.valueOf(getData().getPreference("PERIODIC_PRO", "0")));
							else
								num=Math.round(Float.valueOf(getData().getPreference("USER_PRO", "0"))/Integer.valueOf(getData().getPreference("USER_ROCORD_DAY", "1")));
							break;
						case 4:
							if(lastTag==0)
								num=Math.round(Float.valueOf(getData().getPreference("PERIODIC_FE", "0")));
							else
								num=Math.round(Float.valueOf(getData().getPreference("USER_FE", "0"))/Integer.valueOf(getData().getPreference("USER_ROCORD_DAY", "1")));
							break;
						case 5:
							if(lastTag==0)
								num=Math.round(Float.valueOf(getData().getPreference("PERIODIC_CAL", "0")));
							else
								num=Math.round(Float.valueOf(getData().getPreference("USER_CAL", "0"))/Integer.valueOf(getData().getPreference("USER_ROCORD_DAY", "1")));
							break;

						default:
							break;
						}
						
				// The detail screen receives the gauge index, the computed amount and the current
				// pregnancy week.
				new GoAction(getActivity(), FrameNutritiousPeriodic.class)
						.addBundleObject("id", periodicId)
						.addBundleObject("num", num)
						.addBundleObject("week", FacePergnant.getUserPergnantWeek())
						.execute();
					}
				});
			}
{

		// Tab switching: the highlight moves from lastTag to the clicked tab, and clicking the
		// already-selected tab does nothing.
		for (int i = 0; i < tag.length; i++) {
			final int fi = i;
			tag[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lastTag != fi) {
						tvTag[lastTag].setTextColor(Config.COLOR_PINK);
						ivTag[lastTag].setVisibility(View.INVISIBLE);

						tvTag[fi].setTextColor(Color.WHITE);
						ivTag[fi].setVisibility(Button.VISIBLE);

						// Tab 2 is highlighted briefly. Up to week 2 a toast says there is no
						// report yet and the previous highlight returns at once. Later it opens
						// the week report, and lastTag keeps its value.
						if (fi == 2) {
							if (FacePergnant.getUserPergnantWeek() <= 2) {
								Toast.makeText(getActivity(), "目前还没有报告",
										Toast.LENGTH_SHORT).show();

								tvTag[2].setTextColor(Config.COLOR_PINK);
								ivTag[2].setVisibility(View.INVISIBLE);

								tvTag[lastTag].setTextColor(Color.WHITE);
								ivTag[lastTag].setVisibility(Button.VISIBLE);
							} else
								new LogGoAction("Nutrition_dailyreport","Diet","Weekly_Report",getActivity(), FrameFourtyWeekReport.class)
										.addBundleObject("week",
												FacePergnant.getUserPergnantWeek())
										.execute();
						} else {
							// Storing the new tab before resetUI makes the gauges reload with that
							// tab's preference set.
							lastTag = fi;
						resetUI();
						}

					}
				}
			});
		}
}}

  /**
   * Refreshes the visible panel and gauge values for today's records and the selected tab.
   */
  public void resetUI(){
      // Clears a tab-2 highlight left over from opening the week report and re-highlights the
      // stored tab.
      if (ivTag[2].getVisibility() == Button.VISIBLE) {
					tvTag[2].setTextColor(Config.COLOR_PINK);
					ivTag[2].setVisibility(View.INVISIBLE);

					tvTag[lastTag].setTextColor(Color.WHITE);
					ivTag[lastTag].setVisibility(Button.VISIBLE);
				}
 DateFormat df;
 // The pattern gives a four-digit year, two-digit month and two-digit day, and today's records are
 // matched by equality on this text in the date column.
 df = new SimpleDateFormat("yyyy-MM-dd");

		String date=df.format(System.currentTimeMillis());
		GenericHelper<FoodDaily> helper = new GenericHelper<FoodDaily>(fd, FoodDaily.class);
		
		
					// Selects every FoodDaily row for today, ordered by meal. The helper is closed
					// as soon as the list is read.
					todayRecords= helper.select("WHERE date = '" + date + "' ORDER BY meal");
					helper.close();
						if(todayRecords.size()==0)
							 {
							 btnRecord.setText("今日记录");
							 // Overrides the topBannerRight value of -1 applied in
							 // ComponentPergnant.onCreateView: 1 with no records today, 0
							 // otherwise.
							 FrameMainLayout.setRightBtn(1);
							 llNull.setVisibility(View.VISIBLE);
							 llContent.setVisibility(View.GONE);
							 llHint.setVisibility(View.GONE);
							 }
							 else{
							 btnRecord.setText("继续记录");
							 FrameMainLayout.setRightBtn(0);
							 llNull.setVisibility(View.GONE);
							 llContent.setVisibility(View.VISIBLE);
							 llHint.setVisibility(
              View.VISIBLE);
              // Only tabs 0 and 1 reach this branch. The percentage preferences must hold integer
              // strings, because Integer.valueOf rejects values such as "45.5".
              if(lastTag==0)
							 {
								 periodicView[0].setPercent(Integer.valueOf(getData().getPreference("PERIODIC_BC_PERCENT", "0")));
									periodicView[1].setPercent(Integer.valueOf(getData().getPreference("PERIODIC_DHA_PERCENT", "0")));
									periodicView[2].setPercent(Integer.valueOf(getData().getPreference("PERIODIC_CA_PERCENT", "0")));
									periodicView[3].setPercent(Integer.valueOf(getData().getPreference("PERIODIC_PRO_PERCENT", "0")));
									periodicView[4].setPercent(Integer.valueOf(getData().getPreference("PERIODIC_FE_PERCENT", "0")));
									periodicView[5].setPercent(Integer.valueOf(getData().getPreference("PERIODIC_CAL_PERCENT", "0")));
							 }
							 else
							 if(lastTag==1)
							 {
								 periodicView[0].setPercent(Integer.valueOf(getData().getPreference("USER_BC_PERCENT", "0")));
									periodicView[1].setPercent(Integer.valueOf(getData().getPreference("USER_DHA_PERCENT", "0")));
									periodicView[2].setPercent(Integer.valueOf(getData().getPreference("USER_CA_PERCENT", "0")));
									periodicView[3].setPercent(Integer.valueOf(getData().getPreference("USER_PRO_PERCENT", "0")));
									periodicView[4].setPercent(Integer.valueOf(getData().getPreference("USER_FE_PERCENT", "0")));
									periodicView[5].setPercent(Integer.valueOf(getData().getPreference("USER_CAL_PERCENT", "0")));
							 }
				 // The animation starts only when the gauges are visible.
				 startAnimated();
    }
  }


	/**
	 * Value handed to FrameMainLayout.setLeftBtn in ComponentPergnant.onCreateView.
	 */
	@Override
	public int topBannerLeft() {

		return 0;
	}

	FrameLayout flReportBadge;
	TextView tvReportBadge;
	@Override
	public void onResume() {
		super.onResume();
	// Runs before the listeners are attached, so todayRecords is already set. It also undoes the tab-2
	// highlight after returning from the week report.
	resetUI();
		// Counts unread reports each time the screen resumes.
		if (flReportBadge != null) {
			GenericHelper<WeekReport> helperReport = new GenericHelper<WeekReport>(fd, WeekReport.class);
			List<WeekReport> report = helperReport.select("WHERE readed=0 ");
			if (report.isEmpty())
				flReportBadge.setVisibility(View.GONE);
			else {
				flReportBadge.setVisibility(View.VISIBLE);
				// Counts above 9 show as "N", so 12 unread gives "N" and 3 gives "3".
				tvReportBadge.setText(report.size()>9?"N":String.valueOf(report.size()));
			}
			helperReport.close();
		}
		

		// These listeners are reassigned on every resume. Both buttons open FrameNutritiousRecord
		// and differ only in the event labels passed to LogGoAction, chosen by whether today had
		// records at the last resetUI.
		btnRecord.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(todayRecords.isEmpty())
				new LogGoAction("Nutrition_blank","Diet","Record",getActivity(), FrameNutritiousRecord.class).execute();
				else
				new LogGoAction("Nutrition_dailyreport","Diet","Record_Continue",getActivity(), FrameNutritiousRecord.class).execute();
			}
		});
		btnShake.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				new LogGoAction("Nutrition_blank","Diet","Shaking",getActivity(), FrameNutritiousShake.class).execute();				
			}});

	}

	@Override
	public Runnable getRunnable() {

		// One animation tick. Every gauge below its target is drawn at animatedPercent. Gauges at or past
		// their target are drawn at their final percent.
		return new Runnable() {
			@Override
			public void run() {
				// Set when any gauge is still below its target, which decides whether another tick
				// is scheduled.
				boolean running = false;
				
				for (int i = 0; i < periodicView.length; i++) {
					final PeriodicView currentView = periodicView[i];
					if (currentView != null) {
						// Intermediate values are posted through runOnUiThread. An exception
						// thrown while posting is logged, and the gauge still counts as running.
						if (animatedPercent < currentView.getPercent()) {
							try {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										currentView.setViewPercent(animatedPercent);
									}
								});
							} catch (Exception e) {
								loge(e);
							}
						running=true;
						} else
							currentView.setViewPercent(currentView.getPercent());
					}
					// animatedPercent advances once per array slot, including null ones, so each tick adds
					// six steps.
					animatedPercent += percentStep;
				}

				// Ticks repeat every animationDelay until no gauge is below its target.
				if (running)
					handler.postDelayed(runnable, animationDelay);
			}
		};
	}

	/**
	 * Initial right-button value. resetUI later replaces it with 0 or 1.
	 */
	@Override
	public int topBannerRight() {
		return -1;
	}
}
