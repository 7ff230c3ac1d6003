/*
 * Shows a list of stored walk records that have a positive step count, newest date first, under a
 * top banner whose cancel button closes the screen. onCreate builds an ObjectAdapter. Its
 * createRowView lays out one row of tagged views: a year header, a month header, the date, steps,
 * distance and time. Its fillRowView finds those views by tag and fills them from a WalkRecord.
 * onResume reloads the list from the database each time the screen returns, and relies on the
 * adapter that onCreate created.
 */
package cn.com.raltelix.mamacare;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.raltelix.mamacare.model.WalkRecord;

import grandroid.action.Action;
import grandroid.adapter.ObjectAdapter;
import grandroid.database.GenericHelper;
import grandroid.view.LayoutMaker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 步数记录档案
 */
public class FrameWalkRecord extends FacePergnant {

	/**
	 * Created in onCreate with a null list; onResume supplies the rows.
	 */
	ObjectAdapter<WalkRecord> adapter;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		adapter = new ObjectAdapter<WalkRecord>(this, null) {

			// Reassigned at the start of every fillRowView call, so it holds the current time for
			// the row being filled.
			Calendar cal;
			// The "today" check formats the current time with this pattern, so a record only
			// counts as today when its getDateString() uses this same yyyy/MM/dd form.
			DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

			@Override
			public View createRowView(int index, WalkRecord item) {
				LinearLayout layout_main = new LinearLayout(context);
				layout_main.setOrientation(LinearLayout.VERTICAL);

				// Each addRowLayout or addColLayout below is paired with a later escape() that
				// closes it: seven opens, seven escapes. Adding or removing a container means
				// keeping that balance.
				LayoutMaker maker = new LayoutMaker(context, layout_main,false);
				// title
				TextView tvYear = maker.add(designer
						.createStyliseTextView("", 2, Color.WHITE, Gravity.CENTER),
						maker.layAbsolute(0, 0, 640, 88));
				// The tags set here and below ("year", "monthLayout", "month", "date", "step",
				// "dis", "time") are the keys fillRowView passes to findViewWithTag, so a renamed
				// tag must be renamed in both places.
				tvYear.setTag("year");
				tvYear.setBackgroundResource(R.drawable.tab3);
				
				maker.addColLayout(false,
						maker.layAbsolute(0, 0, 640, 58));
				maker.setScalablePadding(maker.getLastLayout(), 50, 0, 50, 0);
				maker.getLastLayout().setBackgroundResource(R.drawable.tab2);
				// The tag is on the whole month bar, so fillRowView can hide the background and
				// the text together.
				maker.getLastLayout().setTag("monthLayout");
				maker.add(  designer.createStyliseTextView("", 1,
						Color.WHITE, Gravity.LEFT|Gravity.CENTER_VERTICAL), maker.layFF()).setTag("month");
				maker.escape();
				
				//上半部分
				maker.addRowLayout(false, maker
						.layAbsolute(0, 0, 640, 139))
						.setGravity(Gravity.CENTER);
				maker.getLastLayout().setBackgroundResource(R.drawable.shadow);
				maker.setScalablePadding(maker.getLastLayout(), 50, 4, 50, 4);

				//日期
				maker.addColLayout(false,
						maker.layWF(1.0f)).setGravity(Gravity.CENTER);
				maker.add(  designer.createStyliseTextView("", 1,
						Config.COLOR_TEXT, Gravity.LEFT|Gravity.CENTER_VERTICAL), maker.layFW()).setTag("date");						
				
				//步数
				maker.addRowLayout(false,
						maker.layFW(1.0f)).setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				maker.add(  designer.createStyliseTextView("", 4,
						Config.COLOR_ORANGE, Gravity.LEFT|Gravity.BOTTOM), maker.layAbsolute(0, 0, 180, 80)).setTag("step");
				maker.add(  designer.createStyliseTextView("步", 1,
						Config.COLOR_ORANGE, Gravity.CENTER), maker.layAbsolute(0, 8));
				// The first escape closes the step row; the second closes the date column.
				maker.escape();
				maker.escape();
				
				//公里
				maker.addColLayout(false, maker.layAbsolute(0, 0,180,-1)).setGravity(Gravity.CENTER);
				maker.addRowLayout(false,
						maker.layFW(1.0f)).setGravity(Gravity.CENTER);
				maker.addImage(R.drawable.icon_km, maker.layAbsolute(0, 0, 32, 44));
				maker.add(  designer.createStyliseTextView("", 1,
						Config.COLOR_LIGHT_GREY, Gravity.CENTER), maker.layFW(1.0f)).setTag("dis");	
				maker.escape();
				
				//消耗时间
				maker.addRowLayout(false,
						maker.layFW(1.0f)).setGravity(Gravity.CENTER);
				maker.addImage(R.drawable.icon_time, maker.layAbsolute(0, 0, 32, 44));
				maker.add(  designer.createStyliseTextView("", 1,
						Config.COLOR_LIGHT_GREY, Gravity.CENTER), maker.layFW(1.0f)).setTag("time");
				maker.escape();
				
				// The first escape closes the distance-and-time column; the second closes the
				// upper row.
				maker.escape();
				maker.escape();
				return layout_main;
			}

			@Override
			public void fillRowView(int index, View view, WalkRecord item) {
							
				// getDate() is split on "-", taking index 0 as the year and index 1 as the month.
				// A date without a "-" makes the month lookup at index 1 throw
				// ArrayIndexOutOfBoundsException.
				String year = item.getDate().split("-")[0];
				// The year header is shown only on rows flagged as the first of their year; on
				// other rows it is set to GONE so it takes no space.
				if(item.getFirstYear()){			
					view.findViewWithTag("year").setVisibility(View.VISIBLE);
					((TextView) view.findViewWithTag("year")).setText(year );
				}else{
					view.findViewWithTag("year").setVisibility(View.GONE);
				}				
				// Integer.valueOf drops a leading zero, so a month part of "03" is shown as "3月".
				String month = item.getDate().split("-")[1];
				if(item.getFirstMonth()){
					view.findViewWithTag("monthLayout").setVisibility(View.VISIBLE);
					((TextView) view.findViewWithTag("month")).setText(Integer.valueOf(month)+"月" );
				}else{
					view.findViewWithTag("monthLayout").setVisibility(View.GONE);
				}
		
				// A new Calendar per row means "today" is judged at fill time, not when the
				// adapter was built.
				cal = Calendar.getInstance();
				// A record dated today shows "今日" instead of its date. Below, distance is
				// formatted to one decimal, so 3.14 becomes "3.1公里", and the step view shows
				// getVibration().
				if(!item.getDateString().equals(dateFormat.format(cal.getTime()))){
					((TextView) view.findViewWithTag("date")).setText(item.getDateString());
				}else{
					((TextView) view.findViewWithTag("date")).setText("今日");
				}
				
				((TextView) view.findViewWithTag("time")).setText(item.getTime());
				((TextView) view.findViewWithTag("dis")).setText(String.format("%.1f", item.getDistent())+"公里");
				((TextView) view.findViewWithTag("step")).setText(String.valueOf(item.getVibration()));

			}
		};

		addTopBanner("回顾", R.drawable.tab3, setButtonEvent(
				designer.createStyliseButton("取 消",
						R.drawable.button_gold_s, 1),
				new Action() {

					@Override
					public boolean execute() {
						// FrameWalkRecord.this is needed because a bare this inside the anonymous
						// Action refers to the Action itself.
						FrameWalkRecord.this.finish();
						return true;
					}
				}), null);

		// --------------------------------- content
		maker.addFrame(maker.layFW(1.0f));
		// The list fills the frame opened just above it.
		maker.addListView(adapter, maker.layFW(1.0f));

		// Added to the same frame after the list, at offset 0,0 with a size of 640 by 9, and
		// stretched to that size with FIT_XY.
		maker.addImage(R.drawable.bar_shadow,
				maker.layFrameAbsolute(0, 0, 640, 9))
				.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// Closes the frame opened by addFrame.
		maker.escape();
		
		
	}

	@Override
	public void onResume() {
		super.onResume();

		// fd comes from FacePergnant; the helper queries the WalkRecord table through it.
		GenericHelper<WalkRecord> helper = new GenericHelper<WalkRecord>(fd,
				WalkRecord.class);
		// The WHERE clause leaves out records with a zero step count; ORDER BY date DESC puts the
		// latest dates first.
		adapter.setList(helper
				.select("WHERE stepCount>0 ORDER BY date DESC"));

	}

}
