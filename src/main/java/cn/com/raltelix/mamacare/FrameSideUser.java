/*
 * Runs the personal-settings screen, where the user edits a nickname, due date, height,
 * pre-pregnancy weight, province and city, plus five reminder switches. onCreate builds the
 * widgets and the province/city lookups; onResume fills them from stored preferences and installs
 * the due-date picker. save, run from both the back arrow and the back key, checks the input,
 * sends it to the server through editUserInfo, writes it to preferences, derives a BMI and stores
 * the switch states. The nested SwitchButton draws a two-state toggle that the screen reads and
 * sets through getTurn and setTurn.
 */
package cn.com.raltelix.mamacare;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.raltelix.mamacare.log.RaltelixLogger;
import cn.com.raltelix.mamacare.model.City;
import cn.com.raltelix.mamacare.model.Province;
import cn.com.raltelix.mamacare.util.PergnantDialog;

import grandroid.action.Action;
import grandroid.database.FaceData;
import grandroid.database.GenericHelper;
import grandroid.dialog.GDialog;
import grandroid.dialog.ObjectPickModel;
import grandroid.net.ApacheMon;
import grandroid.net.AsyncMonCaller;
import grandroid.net.Mon;
import grandroid.view.LayoutMaker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class FrameSideUser extends FacePergnant
{
	/**
	 * The widget fields are assigned only in onCreate, and onResume and save use them directly, so
	 * those methods rely on onCreate having run first.
	 */
	private EditText etName;
	private EditText etTime;
	private EditText etWeight;
	private EditText etHeigh;
	private EditText etProvince;
	private EditText etCity;
	private SwitchButton switchWeek;
	private SwitchButton switchNutritious;
	private SwitchButton switchWeight;
	private SwitchButton switchWalk;
	private SwitchButton switchDaily;
	
	/**
	 * Set in onResume from the stored due-date millis; with no stored value it holds 0, the epoch.
	 * It is used only to give the date picker its starting year, month and day.
	 */
	private Calendar cal;

	/**
	 * One FaceData over the "province" database backs both helpers and also the raw city query in
	 * the province picker.
	 */
	private FaceData fdCity;
	private GenericHelper<Province> helperP;
	private GenericHelper<City> helperC;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		fdCity = new FaceData(this, "province");
		helperP = new GenericHelper<Province>(fdCity, Province.class);
		helperC = new GenericHelper<City>(fdCity, City.class);

		// The back arrow saves before finishing. When save rejects the input it shows a Toast and
		// stores nothing, but finish still runs, so the rejected edits are dropped.
		addTopBanner("惠有好孕", R.drawable.top_bar, setButtonEvent(maker.createImage(ImageView.class, R.drawable.back), new Action()
		{
			@Override
			public boolean execute()
			{
				save();
				finish();
				return true;
			}
		}), null);

		maker.addImage(R.drawable.bar_shadow, maker.layAbsolute(0, 0, 640, 9)).setScaleType(ImageView.ScaleType.FIT_XY);

		maker.addColLayout(true, maker.layFW(1f)).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		maker.addColLayout(false, maker.layFW());
		maker.setScalablePadding(maker.getLastLayout(), 74, 30, 74, 30);
		TextView tv = maker.add(designer.createStyliseTextView("  个人设置", 3, Config.COLOR_DARK_GREY), maker.layFW());
		// The title is made focusable and given focus so that the screen does not open with the
		// name EditText focused.
		tv.setFocusable(true);
		tv.setFocusableInTouchMode(true);

		tv.requestFocus();

		// Each form row is a fixed-width pink label, a stretching EditText, an optional unit
		// label, and then an escape that ends the row.
		maker.addRowLayout().setGravity(Gravity.CENTER);
		maker.add(designer.createStyliseTextView("妈妈昵称 ：", 2, Config.COLOR_PINK, Gravity.RIGHT | Gravity.CENTER_VERTICAL),
				maker.layAbsolute(0, 0, 220, 80));
		etName = maker.add(designer.createStyliseEditView("", 1, Config.COLOR_DARK_GREY), maker.layWF(1f));
		maker.escape();

		maker.addRowLayout().setGravity(Gravity.CENTER);
		maker.add(designer.createStyliseTextView("预产期 ：", 2, Config.COLOR_PINK, Gravity.RIGHT | Gravity.CENTER_VERTICAL),
				maker.layAbsolute(0, 0, 220, 80));
		etTime = maker.add(designer.createStyliseEditView("", 1, Config.COLOR_DARK_GREY), maker.layWF(1f));
		maker.escape();

		maker.addRowLayout().setGravity(Gravity.CENTER);
		maker.add(designer.createStyliseTextView("身高：", 2, Config.COLOR_PINK, Gravity.RIGHT | Gravity.CENTER_VERTICAL),
				maker.layAbsolute(0, 0, 220, 80));
		etHeigh = maker.add(designer.createStyliseEditView("", 1, Config.COLOR_DARK_GREY), maker.layWF(1f));
		maker.add(designer.createStyliseTextView("厘米", 1, Config.COLOR_DARK_GREY, Gravity.LEFT | Gravity.CENTER_VERTICAL),
				maker.layAbsolute(10, 0, 140, 80));
		maker.escape();

		maker.addRowLayout().setGravity(Gravity.CENTER);
		maker.add(designer.createStyliseTextView("孕前体重：", 2, Config.COLOR_PINK, Gravity.RIGHT | Gravity.CENTER_VERTICAL),
				maker.layAbsolute(0, 0, 220, 80));
		etWeight = maker.add(designer.createStyliseEditView("", 1, Config.COLOR_DARK_GREY), maker.layWF(1f));
		maker.add(designer.createStyliseTextView("kg", 1, Config.COLOR_DARK_GREY, Gravity.LEFT | Gravity.CENTER_VERTICAL),
				maker.layAbsolute(10, 0, 140, 80));
		maker.escape();

		maker.addRowLayout().setGravity(Gravity.CENTER);
		maker.add(designer.createStyliseTextView("所在地 ：", 2, Config.COLOR_PINK, Gravity.RIGHT | Gravity.CENTER_VERTICAL),
				maker.layAbsolute(0, 0, 220, 80));
		etProvince = maker.add(designer.createStyliseEditView("", 1, Config.COLOR_DARK_GREY), maker.layWF(1f));
		// On the first touch of the province field, all provinces are loaded and shown in a
		// picker; typing is not what fills this field.
		etProvince.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(final View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					List<Province> provinces = helperP.select();
					pickObject(new ObjectPickModel<Province>("省/市", provinces, "关闭")
					{
						protected String getDisplayString(Province obj)
						{
							return obj.getName();
						}

						@Override
						public void onPicked(int index, Province obj)
						{
							((TextView) v).setText(obj.getName());
							// quotes are doubled so the name stays a SQL string literal
							Cursor c = fdCity.query("select * from City where province='" + obj.getName().replace("'", "''") + "'");
							// Only the first matching row is used, as a default city. If the
							// province has no rows, the city field keeps its old text.
							if (c.moveToNext())
								etCity.setText(c.getString(c.getColumnIndex("name")));
							c.close();
						}

						@Override
						public void onCommand(int cmdIndex)
						{

						}
					});
				}
				// Returning false hands the touch on to the EditText's own handling, so the field
				// still gets focus as usual.
				return false;
			}
		});
		maker.escape();

		maker.addRowLayout().setGravity(Gravity.CENTER);
		// The empty label keeps the city field lined up under the province field.
		maker.add(designer.createStyliseTextView("", 2, Config.COLOR_PINK, Gravity.RIGHT | Gravity.CENTER_VERTICAL),
				maker.layAbsolute(0, 0, 220, 80));
		etCity = maker.add(designer.createStyliseEditView("", 1, Config.COLOR_DARK_GREY), maker.layWF(1f));
		etCity.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(final View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Cities are filtered by whatever text the province field holds at that
					// moment. If that text matches no province row, the picker list is empty.
					List<City> cities = helperC.select("where province='" + etProvince.getText().toString().replace("'", "''") + "'");
					pickObject(new ObjectPickModel<City>("区/县", cities, "关闭")
					{
						protected String getDisplayString(City obj)
						{
							return obj.getName();
						}

						@Override
						public void onPicked(int index, City obj)
						{
							((TextView) v).setText(obj.getName());
						}

						@Override
						public void onCommand(int cmdIndex)
						{

						}
					});
				}
				return false;
			}
		});

		maker.escape();
		maker.escape();
		// After the personal-settings column is closed, a second padded column holds the reminder
		// switches.
		maker.addImage(R.drawable.weight_shadow_down, maker.layAbsolute(0, 0, 640, 9));
		maker.addColLayout(false, maker.layFW());
		maker.setScalablePadding(maker.getLastLayout(), 74, 30, 74, 30);
		maker.add(designer.createStyliseTextView("  提醒设置", 3, Config.COLOR_DARK_GREY), maker.layFW());
		maker.addRowLayout().setGravity(Gravity.CENTER);
		maker.add(designer.createStyliseTextView("每周变化", 2, Config.COLOR_PINK, Gravity.RIGHT | Gravity.CENTER_VERTICAL),
				maker.layAbsolute(0, 0, 190, 80));
		// The blank stretching text pushes each switch to the right edge of its row.
		maker.add(designer.createStyliseTextView(" ", 1, Config.COLOR_PINK, Gravity.RIGHT), maker.layWF(1f));
		switchWeek = new SwitchButton();
		maker.add(switchWeek.create(this), maker.layAbsolute(0, 10, 122, 86));
		maker.escape();

		maker.addRowLayout().setGravity(Gravity.CENTER);
		maker.add(designer.createStyliseTextView("营养记录", 2, Config.COLOR_PINK, Gravity.RIGHT | Gravity.CENTER_VERTICAL),
				maker.layAbsolute(0, 0, 190, 80));
		maker.add(designer.createStyliseTextView(" ", 1, Config.COLOR_PINK, Gravity.RIGHT), maker.layWF(1f));
		switchNutritious = new SwitchButton();
		maker.add(switchNutritious.create(this), maker.layAbsolute(0, 10, 122, 86));
		maker.escape();

		maker.addRowLayout().setGravity(Gravity.CENTER);
		maker.add(designer.createStyliseTextView("体重", 2, Config.COLOR_PINK, Gravity.RIGHT | Gravity.CENTER_VERTICAL),
				maker.layAbsolute(0, 0, 190, 80));
		maker.add(designer.createStyliseTextView(" ", 1, Config.COLOR_PINK, Gravity.RIGHT), maker.layWF(1f));
		switchWeight = new SwitchButton();
		maker.add(switchWeight.create(this), maker.layAbsolute(0, 10, 122, 86));
		maker.escape();

		maker.addRowLayout().setGravity(Gravity.CENTER);
		maker.add(designer.createStyliseTextView("计步", 2, Config.COLOR_PINK, Gravity.RIGHT | Gravity.CENTER_VERTICAL),
				maker.layAbsolute(0, 0, 190, 80));
		maker.add(designer.createStyliseTextView(" ", 1, Config.COLOR_PINK, Gravity.RIGHT), maker.layWF(1f));
		switchWalk = new SwitchButton();
		maker.add(switchWalk.create(this), maker.layAbsolute(0, 10, 122, 86));
		maker.escape();

		maker.addRowLayout().setGravity(Gravity.CENTER);
		maker.add(designer.createStyliseTextView("每日好孕", 2, Config.COLOR_PINK, Gravity.RIGHT | Gravity.CENTER_VERTICAL),
				maker.layAbsolute(0, 0, 190, 80));
		maker.add(designer.createStyliseTextView(" ", 1, Config.COLOR_PINK, Gravity.RIGHT), maker.layWF(1f));
		switchDaily = new SwitchButton();
		maker.add(switchDaily.create(this), maker.layAbsolute(0, 10, 122, 86));
		maker.escape();

		maker.escape();
		maker.escape();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Every resume reloads the fields from preferences, so edits that were never saved are
		// replaced by the stored values.
		etName.setText(getData().getPreference("USER_NAME", ""));
		etProvince.setText(getData().getPreference("USER_LOCATION_PROVINCE", ""));
		etCity.setText(getData().getPreference("USER_LOCATION_CITY", ""));
		etHeigh.setInputType(InputType.TYPE_CLASS_NUMBER);
		etHeigh.setText(getData().getPreference("USER_HEIGH", ""));

		etWeight.setInputType(InputType.TYPE_CLASS_NUMBER);
		etWeight.setText(getData().getPreference("USER_WEIGHT_START", ""));

		cal = Calendar.getInstance();
		// Parsing the stored string throws if it is not a number. Both save paths store it
		// elsewhere; this code only reads it.
		cal.setTimeInMillis(Long.valueOf(getData().getPreference("USER_BORN_TIME", "0")));

		etTime.setText(getData().getPreference("USER_BORN_TIME_STRING", ""));

		// The due-date listener is set again on every resume and replaces the earlier one.
		etTime.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// A confirmation dialog warns that changing the due date deletes the nutrition
					// and weight records. Its Action opens the date picker, which starts at the
					// date held in cal.
					new PergnantDialog(FrameSideUser.this, xratio, 444, 396, new Action()
					{

						@Override
						public boolean execute()
						{
							new DatePickerDialog(FrameSideUser.this, android.app.AlertDialog.THEME_HOLO_LIGHT,
									new DatePickerDialog.OnDateSetListener()
									{

										@Override
										public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
										{
											// calSet keeps the current time of day and changes
											// only the date, so the window is open at both ends.
											// Roughly, dates from tomorrow up to 280 days ahead
											// are accepted, and today fails the "greater than"
											// test.
											Calendar calSet = Calendar.getInstance();
											Calendar calSetMin = Calendar.getInstance();
											Calendar calSetMax = Calendar.getInstance();
											calSetMax.add(Calendar.DATE, 280);
											calSet.set(year, monthOfYear, dayOfMonth);
											FacePergnant.logd("get calSetMin " + calSetMin.getTimeInMillis());
											FacePergnant.logd("get calSetMax " + calSetMax.getTimeInMillis());
											FacePergnant.logd("get calSet " + calSet.getTimeInMillis());
											if (calSet.getTimeInMillis() > calSetMin.getTimeInMillis()
													&& calSet.getTimeInMillis() < calSetMax.getTimeInMillis())
											{
												// Calendar months start at zero, so monthOfYear 0 is
												// shown as "1月".
												etTime.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
												resetBornTime(year, monthOfYear, dayOfMonth);
											}
											else
											{
												Toast.makeText(FrameSideUser.this, "请输入有效的预产期", Toast.LENGTH_SHORT).show();
												// On a rejected date, the field goes back to the
												// last stored display string and the stored millis
												// stay unchanged.
												etTime.setText(getData().getPreference("USER_BORN_TIME_STRING", ""));
											}
										}

									}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
							return true;
						}
					})
					{

						@Override
						public void createContentView(LayoutMaker lm)
						{
							lm.add(designer.createStyliseTextView("改变孕期将会删除目前所有的营养记录及体重记录，确定要变更吗?", 2, Config.COLOR_PINK), lm.layFW(1f))
									.setLineSpacing(10f, 1f);

						}
					}.show(GDialog.DialogStyle.Custom);
				}
				return false;
			}
		});
		// Missing switch preferences default to "true", so each reminder starts on. The values are
		// stored as the strings "true" and "false".
		switchWeek.setTurn(getData().getPreference("USER_ALARM_WEEK", "true").equals("true"));
		switchNutritious.setTurn(getData().getPreference("USER_ALARM_NUTRITIOUS", "true").equals("true"));
		switchWeight.setTurn(getData().getPreference("USER_ALARM_WEIGHT", "true").equals("true"));
		switchWalk.setTurn(getData().getPreference("USER_ALARM_WALK", "true").equals("true"));
		switchDaily.setTurn(getData().getPreference("USER_ALARM_DAILY", "true").equals("true"));
	}
	
	protected void save()
	{
		// 保存
		int newWeight = 60;
		int newHeigh = 150;
		try
		{
			newWeight = Integer.valueOf(etWeight.getText().toString());
		}
		catch (NumberFormatException e)
		{
			loge(e);
			// Only a blank field keeps the default; digits too many for an int fail the check.
			if (etWeight.length() > 0)
				newWeight = 0;
		}
		try
		{
			newHeigh = Integer.valueOf(etHeigh.getText().toString());
		}
		catch (NumberFormatException e)
		{
			loge(e);
			if (etHeigh.length() > 0)
				newHeigh = 0;
		}
		// The checks run in order and only the first failure is reported. A failed weight or
		// height check also clears that field.
		if (etName.getText().toString().equals(""))
		{
			Toast.makeText(FrameSideUser.this, "请输入昵称", Toast.LENGTH_SHORT).show();
		}
		else if (newWeight > 300 || newWeight < 20)
		{
			Toast.makeText(FrameSideUser.this, "体重输入错误", Toast.LENGTH_SHORT).show();
			etWeight.setText("");
		}
		else if (newHeigh > 300 || newHeigh < 20)
		{
			Toast.makeText(FrameSideUser.this, "身高输入错误", Toast.LENGTH_SHORT).show();
			etHeigh.setText("");
		}
		else
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The server request is sent before the preferences are written. It uses the stored
			// due-date millis formatted as yyyy-MM-dd, and the daily switch as eventAlert "1" or
			// "0".
			editUserInfo(getData().getPreference("USER_PHONE"),
					sdf.format(Long.valueOf(getData().getPreference("USER_BORN_TIME"))), etName.getText().toString(), etWeight
							.getText().toString(), etHeigh.getText().toString(), switchDaily.getTurn() ? "1" : "0");
			getData().getEditor().putString("USER_NAME", etName.getText().toString())
					.putString("USER_LOCATION_PROVINCE", etProvince.getText().toString())
					.putString("USER_LOCATION_CITY", etCity.getText().toString())
					.putString("USER_WEIGHT_START", etWeight.getText().toString()).putString("USER_HEIGH", etHeigh.getText().toString())
					.commit();
			// BMI is updated only when both fields hold text. Otherwise the earlier USER_BMI value
			// stays.
			if(!etWeight.getText().toString().equals("") && !etHeigh.getText().toString().equals(""))
			{
				int weight = Integer.valueOf(getData().getPreference("USER_WEIGHT_START", "60"));
				int height = Integer.valueOf(getData().getPreference("USER_HEIGH", "160"));
				// Height in centimetres is converted to metres. For example, weight 60 and height
				// 160 give 60 / (1.6 × 1.6) = 23.4375, which is stored as "23.4".
				float bmi = weight / ((height/100.0f) * (height/100.0f));
				getData().putPreference("USER_BMI", String.format("%.1f", bmi));
			}

			// For each reminder, its state is logged as Y/N with the value 1/0, then stored as
			// "true"/"false" before the alarms are reset.
			RaltelixLogger.log(this, "Menu_setting", "Notification_1", switchWeek.getTurn() ? "Y" : "N", switchWeek.getTurn() ? 1L : 0L);
			getData().putPreference("USER_ALARM_WEEK", switchWeek.getTurn() ? "true" : "false");
			
			RaltelixLogger.log(this, "Menu_setting", "Notification_2", switchNutritious.getTurn() ? "Y" : "N", switchNutritious.getTurn() ? 1L : 0L);
			getData().putPreference("USER_ALARM_NUTRITIOUS", switchNutritious.getTurn() ? "true" : "false");
			
			RaltelixLogger.log(this, "Menu_setting", "Notification_3", switchWeight.getTurn() ? "Y" : "N", switchWeight.getTurn() ? 1L : 0L);
			getData().putPreference("USER_ALARM_WEIGHT", switchWeight.getTurn() ? "true" : "false");
			
			RaltelixLogger.log(this, "Menu_setting", "Notification_4", switchWalk.getTurn() ? "Y" : "N", switchWalk.getTurn() ? 1L : 0L);
			getData().putPreference("USER_ALARM_WALK", switchWalk.getTurn() ? "true" : "false");
			
			if (switchDaily != null)
			{
				RaltelixLogger.log(this, "Menu_setting", "Notification_5", switchDaily.getTurn() ? "Y" : "N", switchDaily.getTurn() ? 1L : 0L);
				getData().putPreference("USER_ALARM_DAILY", switchDaily.getTurn() ? "true" : "false");
			}
			resetAlarm();
		}
	}

	/**
	 * The back key saves in the same way as the back arrow, and the activity still closes if
	 * validation fails.
	 */
	@Override
	public void onBackPressed()
	{
		save();
		super.onBackPressed();
	}

	/**
	 * Posts the profile to the server's /User/EditUserInfo endpoint. Province and city are read
	 * straight from the fields rather than passed in, and any exception from the call is only
	 * logged.
	 */
	protected void editUserInfo(String phone, String date, String nickname, String weight, String height, String eventAlert)
	{
		Mon mon = new ApacheMon(getResources().getString(R.string.url) + "/User/EditUserInfo").put("userId", phone).put("estimatedChildbirth", date)
				.put("nickname", nickname).put("weight", weight).put("height", height).put("eventAlert", eventAlert).put("fromAPP", "1")
				.put("province", etProvince.getText().toString()).put("city", etCity.getText().toString());
		try
		{
			AsyncMonCaller.immediate(this, mon);
		}
		catch (Exception ex)
		{
			this.loge(ex);
		}
	}

	/**
	 * A toggle built from three stacked images: a track showing the on or off drawable, and two
	 * knob images. When on, the right knob is shown; when off, the left one is.
	 */
	class SwitchButton
	{
		protected ImageView switchView;
		protected ImageView on;
		protected ImageView off;
		protected boolean turn = false;

		public SwitchButton()
		{

		}

		public SwitchButton(boolean turn)
		{
			this.turn = turn;
		}

		/**
		 * create must run before changeSwitch or setTurn, because it is the only place that makes
		 * switchView, on and off.
		 */
		public FrameLayout create(Context context)
		{
			FrameLayout frame = new FrameLayout(context);
			switchView = maker.createImage(ImageView.class, 0);
			frame.addView(switchView, maker.layFrameAbsolute(0, 0, 102, 62, Gravity.CENTER));
			on = maker.createImage(ImageView.class, R.drawable.switch_doc);
			frame.addView(on, maker.layFrameAbsolute(0, 0, 76, 76, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
			off = maker.createImage(ImageView.class, R.drawable.switch_doc);
			frame.addView(off, maker.layFrameAbsolute(0, 0, 76, 76, Gravity.LEFT | Gravity.CENTER_VERTICAL));
			// Starting in the off state overwrites any value passed to the SwitchButton(boolean)
			// constructor, so callers set the real state afterwards with setTurn.
			changeSwitch(false);
			frame.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Each click flips the state and redraws the images through changeSwitch.
					changeSwitch(!turn);
					if (turn)
					{
						turnOff();
					}
					else
					{
						turnOn();
					}
				}
			});
			return frame;
		}

		/**
		 * Updates the images and the stored flag together, so getTurn always matches what is
		 * drawn.
		 */
		protected void changeSwitch(boolean turn)
		{
			if (turn)
			{// 开
				switchView.setImageResource(R.drawable.switch_on);
				off.setVisibility(View.INVISIBLE);
				on.setVisibility(View.VISIBLE);
			}
			else
			{// 关
				switchView.setImageResource(R.drawable.switch_off);
				on.setVisibility(View.INVISIBLE);
				off.setVisibility(View.VISIBLE);
			}
			this.turn = turn;
		}

		/**
		 * Called from onResume with the saved preference, after create has already run in
		 * onCreate.
		 */
		public void setTurn(boolean b)
		{
			turn = b;
			changeSwitch(b);
		}

		public boolean getTurn()
		{
			return turn;
		}

		public void turnOn()
		{
		}

		public void turnOff()
		{
		}
	}
}
