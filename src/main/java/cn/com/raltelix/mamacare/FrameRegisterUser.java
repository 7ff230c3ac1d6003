/*
 * Collects a new user's nickname, due date and province/city, saves them in preferences and
 * registers the user with the server. onCreate builds the form: the province and city fields open
 * pickers backed by a local "province" database, and the due-date field opens a date dialog that
 * writes the due-date and pregnancy-start preferences. The "next" button checks the input, saves
 * it and calls register, which posts to /User/APPRegister in a background action and then calls
 * registerDevice with the cached push token. On a Created or OK status the screen marks the user
 * as registered and opens the main layout in a fresh task. The phone number is read from the
 * USER_PHONE preference, so it must already be stored when the user submits.
 */
package cn.com.raltelix.mamacare;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.raltelix.mamacare.log.RaltelixLogger;
import cn.com.raltelix.mamacare.model.City;
import cn.com.raltelix.mamacare.model.Province;
import cn.com.raltelix.mamacare.service.DownloadService;
import cn.com.raltelix.mamacare.view.LoadingDialogMask;

import com.umeng.message.UmengRegistrar;

import grandroid.action.Action;
import grandroid.action.AsyncAction;
import grandroid.action.GoAction;
import grandroid.database.FaceData;
import grandroid.database.GenericHelper;
import grandroid.dialog.DialogMask;
import grandroid.dialog.ObjectPickModel;
import grandroid.net.ApacheMon;
import grandroid.phone.PhoneUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration form screen; the edit fields and database helpers are created in onCreate, and the
 * listeners and register read them later.
 */
public class FrameRegisterUser extends FacePergnant {
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The push registration id is requested only while the cached token is empty, so an empty
		// id that gets stored leads to another request on the next launch.
		if (getData().getPreference("device_token", "").equals("")) {
			String device_token = UmengRegistrar.getRegistrationId(this);
			logd("device token \"" + device_token + "\"");
			getData().putPreference("device_token", device_token);
		}

		// Province and City rows share one "province" database, so this single FaceData backs both
		// helpers and the raw city query in the province picker.
		fdCity = new FaceData(this, "province");
		helperP = new GenericHelper<Province>(fdCity, Province.class);

		helperC = new GenericHelper<City>(fdCity, City.class);

		addTopBanner("惠有好孕", R.drawable.top_bar, setButtonEvent(
				maker.createImage(ImageView.class, R.drawable.back),
				new Action() {

					@Override
					public boolean execute() {
						finish();
						return true;
					}
				}), setButtonEvent(designer.createStyliseButton(" 下一步",
				R.drawable.button_pink_s1, 1),
				new Action() {

					@Override
					public boolean execute() {
						// The checks run in order: nickname, then a stored due date (the picker's
						// preference, not the etTime text), then network. Fields are saved and the
						// request is sent only when all three pass.
						if (etName.getText().toString().equals(""))
							Toast.makeText(FrameRegisterUser.this, "请输入昵称",
									Toast.LENGTH_SHORT).show();
						else if (getData().getPreference("USER_BORN_TIME", "").equals(""))
							Toast.makeText(FrameRegisterUser.this, "请输入预产期",
									Toast.LENGTH_SHORT).show();
						else if (!PhoneUtil.hasNetwork(FrameRegisterUser.this))
							loges("no netword", "请开启网路");
						else {
							RaltelixLogger.log(FrameRegisterUser.this,
									"Register_profilesubmit", "Register",
									"Profile_Submit");

							// Name and location are committed before the request, so they stay
							// saved if registration fails and fill the form again next time.
							getData()
									.getEditor()
									.putString("USER_NAME",
											etName.getText().toString())
									.putString(
											"USER_LOCATION_PROVINCE",
											etProvince.getText().toString())
									.putString("USER_LOCATION_CITY",
											etCity.getText().toString())

									.commit();

							PackageManager manager = getPackageManager();

							// Falls back to "1.0" if the package lookup fails; the value is sent
							// as the "source" field in the form "Android APP <version>".
							String appVersionName = "1.0";
							try {

								PackageInfo info = manager.getPackageInfo(
										getPackageName(), 0);
								appVersionName = info.versionName;
								FacePergnant.logd("get version name "
										+ appVersionName);
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}

							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							try {
								// Turns the stored millis into a yyyy-MM-dd string for
								// resetBornTime. A non-numeric value throws, is only logged, and
								// submission still goes on.
								Calendar cal = Calendar.getInstance();
								cal.setTimeInMillis(Long.valueOf(getData()
										.getPreference("USER_BORN_TIME", "0")));
								resetBornTime(sdf.format(cal.getTime()), true);
							} catch (Exception e) {
								loge(e);
							}

							// The check above means a due date was picked (or came from the
							// server), so USER_BORN_TIME holds one; text typed into etTime is not
							// used.
							register(getData().getPreference("USER_PHONE"),
									sdf.format(Long.valueOf(getData()
											.getPreference("USER_BORN_TIME"))),
									etName.getText().toString(), appVersionName);
						}
						// Returns true whether or not validation passed; failures only show a
						// toast or log.
						return true;
					}
				}));

		// 分割线
		maker.addImage(R.drawable.bar_shadow,
				maker.layAbsolute(0, 0, 640, 9)).setScaleType(
				ImageView.ScaleType.FIT_XY);

		maker.addColLayout(false, maker.layFW()).setGravity(
				Gravity.CENTER);

		maker.setScalablePadding(maker.getLastLayout(), 74, 60, 74, 30);

		TextView tv = maker.add(
				designer.createStyliseTextView("    基本资料设置",
						2, Config.COLOR_TEXT),
				maker.layFW());

		maker.add(
				designer.createStyliseTextView("   ", 0,
						Config.COLOR_TEXT), maker.layFW());

		// Giving focus to the title means no edit field holds focus when the screen opens.
		tv.setFocusable(true);
		tv.setFocusableInTouchMode(true);
		tv.requestFocus();

		maker.addRowLayout().setGravity(Gravity.CENTER);

		// 预产期title
		maker.add(
				designer.createStyliseTextView("预产期：",
						2, Config.COLOR_PINK,
						Gravity.RIGHT
								| Gravity.CENTER_VERTICAL), maker.layAbsolute(
				0, 0, 220, 80));

		// 预产期框
		etTime = maker.add(designer.createStyliseEditView("", 1,
				Config.COLOR_DARK_GREY), maker.layWF(1));
		maker.escape();

		maker.addRowLayout().setGravity(Gravity.CENTER);

		// 姓名title
		maker.add(
				designer.createStyliseTextView("妈妈昵称：",
						2, Config.COLOR_PINK,
						Gravity.RIGHT
								| Gravity.CENTER_VERTICAL), maker.layAbsolute(
				0, 0, 220, 80));

		// 姓名框
		etName = maker.add(designer.createStyliseEditView("", 1,
				Config.COLOR_DARK_GREY), maker.layWF(1));
		maker.escape();

		maker.addRowLayout().setGravity(Gravity.CENTER);

		// 所在地
		maker.add(
				designer.createStyliseTextView("所在地：",
						2, Config.COLOR_PINK,
						Gravity.RIGHT
								| Gravity.CENTER_VERTICAL), maker.layAbsolute(
				0, 0, 220, 80));

		// 所在地选择框
		etProvince = maker.add(designer.createStyliseEditView("", 1,
				Config.COLOR_DARK_GREY), maker.layWF(1));
		// Opens the picker on ACTION_DOWN and returns false, so the EditText still handles the
		// touch itself.
		etProvince.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					List<Province> provinces = helperP.select();
					pickObject(new ObjectPickModel<Province>("省/市", provinces, "关闭") {

						@Override
						protected String getDisplayString(Province obj) {
							return obj.getName();
						}

						@Override
						public void onPicked(int index, Province obj) {
							((TextView) v).setText(obj.getName());
							// After a province is picked, the city field is set to the first City
							// row for that province. If the province has no cities, the old city
							// text stays.
							Cursor c = fdCity
									.query("select * from City where province='"
											+ obj.getName() + "'");
							if (c.moveToNext())
								etCity.setText(c.getString(c
										.getColumnIndex("name")));
							c.close();
						}

						@Override
						public void onCommand(int cmdIndex) {
						}
					});
				}
				return false;
			}
		});

		// Falls back to 北京 when no province has been stored.
		etProvince.setText(getData().getPreference("USER_LOCATION_PROVINCE",
				"北京"));

		maker.escape();

		maker.addRowLayout().setGravity(Gravity.CENTER);

		// 所在地
		maker.add(designer.createStyliseTextView("", 2,
				Config.COLOR_PINK, Gravity.RIGHT | Gravity.CENTER_VERTICAL),
				maker.layAbsolute(0, 0, 220, 80));

		// 所在地选择框
		etCity = maker.add(designer.createStyliseEditView("", 1,
				Config.COLOR_DARK_GREY), maker.layWF(1));
		etCity.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Cities are filtered by whatever text the province field holds at touch time,
					// so the list follows the picked province.
					List<City> cities = helperC.select("where province='"
							+ etProvince.getText().toString() + "'");
					pickObject(new ObjectPickModel<City>("区/县", cities, "关闭") {

						@Override
						protected String getDisplayString(City obj) {
							return obj.getName();
						}

						@Override
						public void onPicked(int index, City obj) {
							((TextView) v).setText(obj.getName());
						}

						@Override
						public void onCommand(int cmdIndex) {
						}
					});
				}
				return false;
			}
		});

		etCity.setText(getData().getPreference("USER_LOCATION_CITY", "朝阳区"));
		// If the stored province or city is not found in the database, both are reset together to
		// the 北京/朝阳区 default pair.
		if (helperP.selectSingle("where province='"
				+ etProvince.getText().toString() + "'") == null
				|| helperC.selectSingle("where name='"
						+ etCity.getText().toString() + "'") == null) {
			etProvince.setText("北京");
			etCity.setText("朝阳区");
		}

		maker.escape();

		maker.escape();

		maker.setScalablePadding(
				maker.addImage(R.drawable.weight_shadow_down,
						maker.layAbsolute(0, 30, 640, 39)),
				0, 0, 0, 30);

		etName.setText(getData().getPreference("USER_NAME", ""));

		// Seeds the date dialog with today, or with the stored due date when USER_BORN_TIME is not
		// "0".
		cal = Calendar.getInstance();
		if (!getData().getPreference("USER_BORN_TIME", "0").equals("0"))
			cal.setTimeInMillis(Long.valueOf(getData().getPreference(
					"USER_BORN_TIME", "0")));
		etTime.setText(getData().getPreference("USER_BORN_TIME_STRING", ""));
		etTime.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The dialog opens at the field cal's date. Picking a date does not update that
				// field (onDateSet uses a local cal), so reopening the dialog starts from the
				// original date again.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					new DatePickerDialog(FrameRegisterUser.this,
							DatePickerDialog.THEME_HOLO_LIGHT,
							new DatePickerDialog.OnDateSetListener() {

								@Override
								public void onDateSet(DatePicker view,
										int year, int monthOfYear,
										int dayOfMonth) {
									// All three calendars hold the current time. calSet is created
									// first, so picking today gives millis no greater than
									// calSetMin and is rejected; the earliest accepted date is
									// tomorrow.
									Calendar calSet = Calendar.getInstance(), calSetMin = Calendar
											.getInstance(), calSetMax = Calendar
											.getInstance();

									// the due date must lie within the next 280 days
									calSetMax
											.add(Calendar.DAY_OF_MONTH, 280);
									calSet.set(year, monthOfYear, dayOfMonth);
									if (calSet.getTimeInMillis() > calSetMin
											.getTimeInMillis()
											&& calSet.getTimeInMillis() < calSetMax
													.getTimeInMillis()) {
										// Calendar months are zero-based, so monthOfYear 2 is
										// shown as 3月.
										etTime.setText(year + "年" + (monthOfYear + 1)
												+ "月" + dayOfMonth + "日");
										getData().putPreference(
												"USER_BORN_TIME_STRING", year
														+ "年" + (monthOfYear + 1) + "月"
														+ dayOfMonth + "日");
										// This local cal hides the field and keeps the current
										// time of day, so the stored millis are not midnight.
										Calendar cal = Calendar.getInstance();
										cal.set(year, monthOfYear,
												dayOfMonth);
										getData()
												.putPreference(
														"USER_BORN_TIME",
														String.valueOf(cal
																.getTimeInMillis()));
										// pregnancy start is 280 days before the due date
										cal.add(Calendar.DAY_OF_MONTH, -280);
										getData()
												.putPreference(
														"USER_START_TIME",
														String.valueOf(cal
																.getTimeInMillis()));

										// Runs only after both timestamps are stored, so it sees
										// the new values.
										recalculatePregnantTime();

									} else
										Toast.makeText(FrameRegisterUser.this,
												"请输入有效的预产期",
												Toast.LENGTH_SHORT).show();
								}
							}, cal.get(Calendar.YEAR), cal
									.get(Calendar.MONTH), cal
									.get(Calendar.DAY_OF_MONTH)).show();
				// Returning false leaves normal EditText touch handling in place.
				return false;
			}
		});
	}

	/**
	 * Only seeds the date dialog's first date; picks do not change it.
	 */
	private Calendar cal;

	/**
	 * The network calls run in the AsyncAction's execute, and navigation or error display happens
	 * in afterExecution with the parsed response.
	 */
	protected void register(final String phone, final String date,
			final String nickname, final String appVersionName) {
		new AsyncAction<JSONObject>(this) {

			@Override
			public boolean execute(Context context) {
				try {
					// Province and city are read from the fields when the request is sent, not
					// from the preferences saved just before.
					JSONObject res = new ApacheMon(getResources().getString(
							R.string.url)
							+ "/User/APPRegister")
							.put("userId", phone)
							.put("estimatedChildbirth", date)
							.put("nickname", nickname)
							.put("source", "Android APP " + appVersionName)
							.put("province", etProvince.getText().toString())
							.put("city", etCity.getText().toString())
							.sendAndWrap();
					logd("APPRegister:" + res.toString());
					// Both Created and OK register the device, but only OK also starts
					// DownloadService. The result of registerDevice is ignored either way.
					if (res.getString("status").equals("Created")) {

						registerDevice(phone,
								getData().getPreference("device_token"));

					} else if (res.getString("status").equals("OK")) {
						registerDevice(phone,
								getData().getPreference("device_token"));
						startService(new Intent(FrameRegisterUser.this,
								DownloadService.class));

					}
					// If the request or parsing throws, setResult is skipped and the exception is
					// only logged.
					setResult(res);
				} catch (Exception ex) {
					loge(ex);
				}
				return true;
			}

			@Override
			public void afterExecution(JSONObject res) {
				// Skips everything when no response was set, for example after a failed request.
				if (res != null) {
					try {
						if (res.getString("status").equals("Created")
								|| res.getString("status").equals("OK")) {
							// The flags clear the task, so pressing back from the main layout
							// cannot return to this form.
							getData().putPreference("register", "true");
							new GoAction(FrameRegisterUser.this,
									FrameMainLayout.class).setFlag(
									Intent.FLAG_ACTIVITY_CLEAR_TASK
											| Intent.FLAG_ACTIVITY_NEW_TASK)
									.execute();
						} else {
							// Any other status shows the server's errorMessage, which may be
							// empty.
							loges("register error res " + res.toString(),
									res.optString("errorMessage"));
						}
					} catch (JSONException ex) {
						loge(ex);
					}
				}
			}

			@Override
			public DialogMask createLoadingDialog(String message) {
				return new LoadingDialogMask(context);
			}
		}.customizeLoadingBox().execute();
	}

	/**
	 * Makes a blocking network call, so it is only called from register's background execute.
	 * deviceType is sent as "1". Returns true only for status OK; other statuses and exceptions
	 * are logged and give false.
	 */
	protected boolean registerDevice(String userId, String devicePushToken) {
		boolean ret = false;
		try {
			JSONObject res = new ApacheMon(getResources().getString(R.string.url)
					+ "/Push/RegisterDevice")
					.put("userId", userId)
					.put("devicePushToken", devicePushToken)
					.put("deviceType", "1")
			.sendAndWrap();
			logd("RegisterDevice:" + res.toString());
			if (res.getString("status").equals("OK")) {
				ret = true;
			} else
				loges("registerDevice error res " + res.toString(),
						res.optString("errorMessage"));
		} catch (Exception ex) {
			loge(ex);
		}
		return ret;
	}

	private EditText etProvince;
	private EditText etCity;
	private EditText etTime;
	private EditText etName;

	/**
	 * Opened on the "province" database; shared by both helpers and the city query in the province
	 * picker.
	 */
	private FaceData fdCity;

	/**
	 * Province rows for the province picker and the startup check of the stored province.
	 */
	private GenericHelper<Province> helperP;
	/**
	 * City rows filtered by province for the city picker and the startup check of the stored city.
	 */
	private GenericHelper<City> helperC;
}
