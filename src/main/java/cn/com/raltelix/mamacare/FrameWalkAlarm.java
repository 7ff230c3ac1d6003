/*
 * Lists the stored walk reminders and lets the user add, edit, toggle and delete them, keeping
 * each WalkAlarm row and the Alarm record it points to (through its clock id) in step. helperClock
 * lives from onCreate to onDestroy, while the WalkAlarm helper is rebuilt in each onResume, which
 * also reloads the list sorted by hour and minute. The anonymous adapter builds each row once,
 * then refills it; only the row last clicked shows its edit panel. Edit handlers write both
 * records, then tell the AlarmService bound in onStart to reschedule or cancel the alarm, and
 * refresh the list.
 */
package cn.com.raltelix.mamacare;

import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.com.raltelix.mamacare.log.RaltelixLogger;
import cn.com.raltelix.mamacare.model.Alarm;
import cn.com.raltelix.mamacare.model.WalkAlarm;
import cn.com.raltelix.mamacare.service.AlarmService;
import cn.com.raltelix.mamacare.util.CustomDialog;

import grandroid.action.Action;
import grandroid.adapter.ObjectAdapter;
import grandroid.database.GenericHelper;
import grandroid.dialog.GDialog.DialogStyle;
import grandroid.view.LayoutMaker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;

public class FrameWalkAlarm extends FacePergnant {

	/**
	 * Holds the adapter below; its footer is a fixed note, so positions at or past the adapter's
	 * count are not alarms.
	 */
	ListView lv;
	ObjectAdapter<WalkAlarm> adapter;
	GenericHelper<WalkAlarm> helper;
	GenericHelper<Alarm> helperClock;
	EditerDialog etDialog;
	SelectDialog selectDialog;
	private AlarmService service;
	/**
	 * Fills service once the bind made in onStart completes. The row handlers and the add action
	 * call service, so they rely on this callback having already run.
	 */
	protected ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The binder is cast to AlarmService.MsgBinder, so this connection works only with a
			// service that returns that binder type.
			service = ((AlarmService.MsgBinder) binder).getService();
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Opened once here and closed in onDestroy, unlike helper, which onResume reopens.
		helperClock   = new GenericHelper<Alarm>(fd, Alarm.class);

		// Starts with no list; onResume supplies the rows, so nothing is shown before the first
		// resume.
		adapter	= new ObjectAdapter<WalkAlarm>(this, null){

			// lastView and clickItem track the expanded row: onClickItem sets them, and
			// fillRowView compares each item with clickItem to decide whether to show its panel.
			View lastView;
			WalkAlarm clickItem;
			@Override
			public View createRowView(final int index, final WalkAlarm item) 
			{   
				// listView row
				LinearLayout layout_main = new LinearLayout(context);
				layout_main.setOrientation(LinearLayout.VERTICAL);

				LayoutMaker lm = new LayoutMaker(context, layout_main, false);

				// title content
				lm.addRowLayout(false, lm.layAbsolute(0,  0, 640, 132)).setGravity(Gravity.CENTER);
				{
					lm.setScalablePadding(lm.getLastLayout(),  68, 20, 58, 20);
					// The tags set in this method are the only way fillRowView finds these views,
					// so a tag renamed here must be renamed there too.
					lm.getLastLayout().setTag("layout");
					{
						lm.add(designer.createStyliseTextView("", 2, Color.BLACK, Gravity.LEFT  | Gravity.CENTER_VERTICAL), lm.layWF(1))
						.setTag("title");
						lm.addColLayout(false, lm.layWF(1))
						.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL |Gravity.RIGHT);
						{
							lm.add(designer.createStyliseTextView("", 1, Config.COLOR_TEXT), lm.layWW(0)).setTag("dis");
							lm.add(designer.createStyliseTextView("", 1, Config.COLOR_TEXT), lm.layWW(0)).setTag("time");
						}
						lm.escape();
					}
					lm.escape();
				}

				// 2nd layout
				lm.addFrame(lm.layAbsolute(0, 0, 640, 382)).setTag("content");
				{
					// background
					lm.addImage(R.drawable.note, lm.layFrameAbsolute(0,  0, 640, 382, Gravity.TOP));
					lm.addColLayout(false, lm.layFrameFW(Gravity.TOP | Gravity.CENTER_HORIZONTAL))
					.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					{
						lm.setScalablePadding(lm.getLastLayout(), 58, 10, 58, 20);

						lm.addImage(R.drawable.line, lm.layAbsolute(0, 10, 496, 13));

						lm.addRowLayout(false, lm.layFW()).setTag("layout_title");
						{
							lm.setScalablePadding(lm.getLastLayout(),  14, 14, 14, 14);
							lm.add(designer.createStyliseTextView("标题", 1, Color.rgb(143, 104, 80)), lm.layWW(0));
							lm.add(designer.createStyliseTextView(" ", 0), lm.layWW(1));
							lm.add(designer.createStyliseTextView("", 1, Config.COLOR_DARK_GREY), lm.layWW(0)).setTag("et_title");
						}
						lm.escape();

						lm.addImage(R.drawable.line, lm.layAbsolute(0, 0, 496, 3));

						lm.addRowLayout(false, lm.layFW()).setTag("layout_dis");
						{
							lm.setScalablePadding(lm.getLastLayout(),  14, 14, 14, 14);
							lm.add(designer.createStyliseTextView("时间间隔", 1, Color.rgb(143, 104, 80)), lm.layWW(0));
							lm.add(designer.createStyliseTextView(" ", 0), lm.layWW(1));
							lm.add(designer.createStyliseTextView("", 1, Config.COLOR_DARK_GREY), lm.layWW(0)).setTag("et_dis");
						}
						lm.escape();

						lm.addImage(R.drawable.line, lm.layAbsolute(0, 0, 496, 3));

						lm.addRowLayout(false, lm.layFW()).setTag("layout_time");
						{
							lm.setScalablePadding(lm.getLastLayout(),  14, 14, 14, 14);
							lm.add(designer.createStyliseTextView("提醒时间", 1, Color.rgb(143, 104, 80)), lm.layWW(0));
							lm.add(designer.createStyliseTextView(" ", 0), lm.layWW(1));
							lm.add(designer.createStyliseTextView("", 1, Config.COLOR_DARK_GREY), lm.layWW(0)).setTag("et_time");
						}
						lm.escape();

						lm.addImage(R.drawable.line, lm.layAbsolute(0, 0, 496, 3));

						lm.addRowLayout(false, lm.layFW()).setGravity(Gravity.CENTER);
						{

							lm.addImage(R.drawable.delet, lm.layAbsolute(24, 0, 48, 44)).setTag("delet");
							lm.add(designer.createStyliseTextView("", 0), lm.layWF(1));
							lm.addFrame(lm.layAbsolute(0, 10, 122, 86));
							{
								// Created with no image; fillRowView sets the on or off track
								// image. The "on" and "off" knobs sit at opposite ends, and
								// exactly one of them is made visible.
								lm.addImage(0, lm.layFrameAbsolute(0, 0, 102, 62, Gravity.CENTER)).setTag("switch");

								lm.addImage(R.drawable.switch_doc, lm.layFrameAbsolute(0, 0, 76, 76, Gravity.RIGHT | Gravity.CENTER_VERTICAL)).setTag("on");
								lm.addImage(R.drawable.switch_doc, lm.layFrameAbsolute(0, 0, 76, 76, Gravity.LEFT | Gravity.CENTER_VERTICAL)).setTag("off");

							}
							lm.escape();
						}
						lm.escape();
					}
					lm.escape();
				}

				lm.escape();

				return layout_main;
			}

			@Override
			public void fillRowView(final int index, final View view, final WalkAlarm item ) 
			{   
				// Enabled alarms (on == 1) get the content2 header and an orange title; any other
				// value gets content1 and grey.
				if(item.getOn()==1)
				{
					view.findViewWithTag("layout").setBackgroundResource(R.drawable.content2);
					((TextView)view.findViewWithTag("title")).setTextColor(Config.COLOR_ORANGE);
				}
				else
				{
					view.findViewWithTag("layout").setBackgroundResource(R.drawable.content1);
					((TextView)view.findViewWithTag("title")).setTextColor(Config.COLOR_GREY);
				}

				((TextView)view.findViewWithTag("title")).setText(item.getTitle());	
				String distence = "";
				if(item.getDistence()==1)
				{
					// 1 for week
					distence = "每周一次";
				}
				else
				{
					// 0 for day
					distence = "每天一次";
				}
				((TextView)view.findViewWithTag("dis")).setText(distence);

				// The pattern pads minutes to two digits, so minute 5 prints as "05".
				NumberFormat nf = new DecimalFormat("#00");
				String time = "";
				// Picks a time-of-day prefix by hour. Hours from 13 up are shown minus 12, for
				// example 14:05 shows "2:05" after the afternoon prefix, and 20:30 shows "8:30";
				// 12:10 shows "12:10".
				if(item.getHour()<6)
				{
					time += "凌晨";
					time += item.getHour();
					time += ":";
					time += nf.format(item.getMinute());
				}
				else if(item.getHour()<12)
				{
					time += "早上";
					time += item.getHour();
					time += ":";
					time += nf.format(item.getMinute());
				}
				else if(item.getHour()<17)
				{
					time += "下午";
					time += String.valueOf(item.getHour() == 12 ? 12 : item.getHour()-12);
					time += ":";
					time += nf.format(item.getMinute());

				}
				else
				{
					time += "晚上";
					time += String.valueOf(item.getHour()-12);
					time += ":";
					time += nf.format(item.getMinute());
				}
				((TextView)view.findViewWithTag("time")).setText(time);	

				// Rows are recycled, so every fill must set the panel's visibility both ways. Only
				// the row equal to clickItem is expanded; the else branch collapses all others.
				if(clickItem!=null && clickItem.equals(item))
				{
					view.findViewWithTag("content").setVisibility(View.VISIBLE);
					view.findViewWithTag("layout").setClickable(true);

					view.findViewWithTag("content").setVisibility(View.VISIBLE);
					((TextView)view.findViewWithTag("et_title")).setText(item.getTitle());
					((TextView)view.findViewWithTag("et_dis")).setText(distence);
					((TextView)view.findViewWithTag("et_time")).setText(time);

					//set switch state
					if(item.getOn()==1)
					{
						((ImageView)view.findViewWithTag("switch")).setImageResource(R.drawable.switch_on);
						view.findViewWithTag("on").setVisibility(View.VISIBLE);
						view.findViewWithTag("off").setVisibility(View.INVISIBLE);
					}
					else
					{
						((ImageView)view.findViewWithTag("switch")).setImageResource(R.drawable.switch_off);
						view.findViewWithTag("on").setVisibility(View.INVISIBLE);
						view.findViewWithTag("off").setVisibility(View.VISIBLE);
					}
					// Listeners are attached again on each fill so that they capture the item now
					// shown in this view.
					view.findViewWithTag("switch").setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Flips between 1 and 0: (1+1)%2 = 0 and (0+1)%2 = 1. The WalkAlarm
							// and its Alarm both get the new value before either is saved.
							int on = (item.getOn() + 1)%2;
							item.setOn(on);
							Alarm clock = helperClock.selectSingle(item.getClockId());
							clock.setOn(on);
							// Turning on asks the service to schedule the clock id again; turning
							// off asks it to cancel.
							if(on==1)
							{
								RaltelixLogger.log(FrameWalkAlarm.this, "Sports_alert", "Sports", "Notification_Y");
								service.onAlarmChange(item.getClockId());
							}
							else
							{
								RaltelixLogger.log(FrameWalkAlarm.this, "Sports_alert", "Sports", "Notification_N");
								service.onAlarmCencle(item.getClockId());

							}
							helperClock.update(clock);
							helper.update(item);
							adapter.notifyDataSetInvalidated();
						}
					});

					view.findViewWithTag("layout_title").setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The callback reads the dialog's text field, so it can only run after
							// the dialog has been shown and its content view built.
							etDialog = new EditerDialog(context, xratio, "设定标题", 
									new Action(){
								@Override
								public boolean execute() {
									// The new title is written to the WalkAlarm as its title and
									// to the Alarm as its content text.
									String title = etDialog.getEtString();
									item.setTitle(title);
									Alarm clock = helperClock.selectSingle(item.getClockId());
									clock.setContentText(etDialog.getEtString());
									helperClock.update(clock);
									helper.update(item);
									adapter.notifyDataSetInvalidated();
									return true;
								}
							},item.getTitle());
							etDialog.show(DialogStyle.Custom);
						}
					});

					view.findViewWithTag("layout_dis").setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							selectDialog = new SelectDialog(context, xratio, "设定周期", 
									new Action(){
								@Override
								public boolean execute() {
									// 0 means daily and 1 means weekly, matching the labels in
									// fillRowView. The Alarm stores the interval in milliseconds:
									// 24*60*60*1000 = 86,400,000 for a day, and seven times that,
									// 604,800,000, for a week, which still fits in an int.
									int select = selectDialog.getSelect();
									item.setDistence(select);
									Alarm clock = helperClock.selectSingle(item.getClockId());

									if(selectDialog.getSelect()==0)
									{
										clock.setDistence(24*60*60*1000);
									}
									else
									{
										clock.setDistence(24*60*60*1000*7);
									}

									helperClock.update(clock);
									helper.update(item);
									adapter.notifyDataSetInvalidated();
									return true;
								}
							},item.getDistence());
							selectDialog.show(DialogStyle.Custom);
						}
					});

					view.findViewWithTag("layout_time").setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// The picker opens at the item's current hour and minute; false asks
							// for the 12-hour AM/PM picker.
							TimePickerDialog tpd = new TimePickerDialog(context, TimePickerDialog.THEME_HOLO_LIGHT, new OnTimeSetListener() {

								@Override
								public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
									// Stored without padding, so 9:05 is saved as "9:5". The Alarm
									// gets hour and minute as numbers.
									item.setTime(hourOfDay+":"+minute);
									logd("get _id " + item.getClockId());
									Alarm clock = helperClock.selectSingle(item.getClockId());
									logd("clock is null?" + (clock==null));
									clock.setHour(hourOfDay);
									clock.setMinute(minute);
									helperClock.update(clock);
									helper.update(item);
									adapter.notifyDataSetInvalidated();

									// Called after both records are saved, so the service reads
									// the new time.
									service.onAlarmChange(item.getClockId());
								}
							}, item.getHour(), item.getMinute(), false);
							tpd.show();
						}
					});

					view.findViewWithTag("delet").setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Cancels the scheduled alarm while its Alarm record still exists,
							// then marks it off, deletes both records, and removes the item from
							// the adapter's list.
							service.onAlarmCencle(item.getClockId());
							Alarm clock = helperClock.selectSingle(item.getClockId());
							clock.setOn(0);
							helperClock.update(clock);
							helperClock.delete(item.getClockId());

							helper.delete(item.get_id());
							List<WalkAlarm> list = adapter.getList();
							list.remove(item);
							adapter.setList(list);
							adapter.notifyDataSetInvalidated();
						}
					});

					// set click to hide
					view.findViewWithTag("layout").setClickable(true);
					// Clicking the header of the open row hides its panel and makes the header
					// unclickable again.
					view.findViewWithTag("layout").setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							view.findViewWithTag("content").setVisibility(View.GONE);
							view.findViewWithTag("layout").setClickable(false);
						}
					});
				}
				else
				{
					view.findViewWithTag("content").setVisibility(View.GONE);
					view.findViewWithTag("layout").setClickable(false);
				}

			}

			@Override
			public void onClickItem(int index, View view, WalkAlarm item)
			{
				// The previous view's panel is hidden at once; the refresh then refills all rows
				// against the new clickItem.
				super.onClickItem(index, view, item);
				if(lastView!=null)
					lastView.findViewWithTag("content").setVisibility(View.GONE);
				lastView = view;
				clickItem = item;
				adapter.notifyDataSetInvalidated();
			}

		};

		// Banner buttons: cancel closes the screen, and add creates a reminder set to the current
		// time.
		addTopBanner("运动提醒", R.drawable.tab3, 

				setButtonEvent(designer.createStyliseButton("取 消", R.drawable.button_gold_s, 1),
						new Action(){
					@Override
					public boolean execute() {
						finish();
						return true;
					}
				}),
				setButtonEvent(designer.createStyliseButton("添 加", R.drawable.button_gold_s, 1),
						new Action(){
					@Override
					public boolean execute() {
						RaltelixLogger.log(FrameWalkAlarm.this, "Sports_alert", "Sports", "Alert_Add");
						Calendar c = Calendar.getInstance();
						int hour = c.get(Calendar.HOUR_OF_DAY);
						int minute = c.get(Calendar.MINUTE);
						// The Alarm is saved first, and the WalkAlarm is linked through
						// clock.get_id(), read after that insert.
						Alarm clock = new Alarm(hour, minute, "新运动提醒");
						logd("clock _id " + clock.get_id());
						helperClock.insert(clock);
						String time = hour+":"+minute;
						String title = "新运动提醒";
						WalkAlarm alert = new WalkAlarm(clock.get_id(), title, time, 10);
						// New reminders start enabled, and the service is told to schedule them
						// once both records are saved.
						alert.setOn(1);
						helper.insert(alert);

						// The list is read again from storage so the new reminder takes its place
						// in time order.
						List<WalkAlarm> list = helper.select("ORDER BY hour, minute");
						adapter.setList(list);
						adapter.notifyDataSetInvalidated();

						service.onAlarmChange(clock.get_id());
						return true;
					}
				}));

		// Fixed advice text shown as the list footer below all reminders.
		LinearLayout layout_foot = new LinearLayout(this);
		layout_foot.setOrientation(LinearLayout.VERTICAL);
		maker.setScalablePadding(layout_foot,  68, 20, 58, 20);
		{
			layout_foot.addView(designer.createStyliseTextView(
					"专家建议每天慢走30分钟（约2000步），",
					1, Config.COLOR_DARK_GREY), maker.layFW(0));
			layout_foot.addView(designer.createStyliseTextView(
					"现在就好孕开走吧。" ,
					1, Config.COLOR_DARK_GREY), maker.layFW(0));
		}

		lv = new ListView(this);	
		lv.addFooterView(layout_foot);
		lv.setAdapter(adapter );
		lv.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// A footer click gives an index equal to the count, which this check filters out
				// before an item lookup.
				if(index<adapter.getCount()){
					adapter.onClickItem(index, view, adapter.getItem(index));
				}
			}
		});
		// Removes the dividers, since each row draws its own lines and backgrounds.
		lv.setDivider(null);
		lv.setDividerHeight(0);

		// The frame holds the list with a 9-unit-high shadow image laid over its top edge.
		maker.addFrame(maker.layFW(1));			

		maker.add(lv, maker.layFrameFW(Gravity.TOP)); // content

		maker.addImage(R.drawable.bar_shadow, maker.layFrameAbsolute(0, 0, 640, 9)).setScaleType(ScaleType.FIT_XY);

		maker.escape(); // addFrame
	}



	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, AlarmService.class);
		// BIND_AUTO_CREATE starts the service if it is not running; the connection then fills
		// service.
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onStop() {
		// The binding made in onStart is released here; onStart makes it again.
		unbindService(conn);
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The helper is built here, before the rows it backs are listed, and the previous one
		// closed. Row handlers and onDestroy use this instance.
		if (helper != null)
			helper.close();
		helper   = new GenericHelper<WalkAlarm>(fd, WalkAlarm.class);
		List<WalkAlarm> list = helper.select("ORDER BY hour, minute");
		adapter.setList(list);
	}

	@Override
	protected void onDestroy() {
		// Closes the helper opened in onResume, and helperClock.
		this.helper.close();
		helperClock.close();
		super.onDestroy();
	}

	/**
	 * Lets the user choose daily (0) or weekly (1). It starts from the value passed in, and the
	 * callback reads the choice through getSelect.
	 */
	class SelectDialog extends CustomDialog
	{
		protected TextView tvDaily;
		protected TextView tvWeekly;
		protected Button btnWeekly;
		protected Button btnDaily;
		protected int select;
		public SelectDialog(Context context, float xratio, String title, Action callBack, int select) {
			super(context, xratio, title, callBack);
			this.select = select;
		}

		public void createContentView(final LayoutMaker lm)
		{
			lm.addRowLayout(false, lm.layFF()).setGravity(Gravity.CENTER);
			{
				lm.setScalablePadding(lm.getLastLayout(), 80, 50, 80, 50);
				btnDaily = lm.addButton("每天");
				btnDaily.setTextColor(Color.WHITE);
				lm.add(lm.createTextView(""), lm.layWF(1));
				btnWeekly = lm.addButton("每周");
				btnWeekly.setTextColor(Color.WHITE);
				// The chosen option gets SYSTEM_COLOR and the other light grey; the two button
				// actions below keep that rule.
				if(select==1)
				{
					btnWeekly.setBackgroundColor(SYSTEM_COLOR);
					btnDaily.setBackgroundColor(Config.COLOR_LIGHT_GREY);
				}
				else
				{
					btnWeekly.setBackgroundColor(Config.COLOR_LIGHT_GREY);
					btnDaily.setBackgroundColor(SYSTEM_COLOR);
				}
			}
			lm.escape();
			setButtonEvent(btnDaily, new Action(){
				@Override
				public boolean execute() {
					select = 0;
					btnWeekly.setBackgroundColor(Config.COLOR_LIGHT_GREY);
					btnDaily.setBackgroundColor(SYSTEM_COLOR);
					return true;
				} 
			});
			setButtonEvent(btnWeekly, new Action(){
				@Override
				public boolean execute() {
					select = 1;
					btnWeekly.setBackgroundColor(SYSTEM_COLOR);
					btnDaily.setBackgroundColor(Config.COLOR_LIGHT_GREY);
					return true;
				}
			});

		}

		public int getSelect() {
			return select;
		}
	}

	/**
	 * Edits one line of text that starts from currentString; the callback reads the result through
	 * getEtString.
	 */
	class EditerDialog extends CustomDialog
	{
		protected EditText et;
		protected String currentString;

		public EditerDialog(Context context, float xratio, String title, Action callBack, String currentString) {
			super(context, xratio, title, callBack);
			this.currentString = currentString;
		}

		public String getEtString()
		{
			// et is created in createContentView, so this must be called only after the dialog
			// content has been built.
			return this.et.getText().toString();
		}

		@Override
		public void createContentView(final LayoutMaker lm)
		{
			lm.addRowLayout(false, lm.layAbsolute(0, 0, 400, 200)).setGravity(Gravity.CENTER);
			{
				// The field starts with the current title and is limited to a single line.
				et = lm.add(lm.createEditText(currentString), lm.layFW(1));
				et.setSingleLine();
			}
			lm.escape();
		}
	}

	
}
