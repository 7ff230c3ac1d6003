/*
 * Runs the SMS-code step of registration for the phone number stored under USER_PHONE, talking to
 * the service URL from R.string.url. onCreate stores a Umeng device token if none is saved, builds
 * the layout, wires the buttons and calls getUserInfo, which copies the server profile into
 * preferences. A successful sendVerificationCode starts a once-per-second countdown in the static
 * Config.RESEND_COUNTER, so the wait survives leaving the screen; onPause stops the timer and
 * onResume restarts it while the counter is above zero. verify opens FrameRegisterUser when the
 * server answers OK.
 */
package cn.com.raltelix.mamacare;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.raltelix.mamacare.log.RaltelixLogger;
import cn.com.raltelix.mamacare.view.LoadingDialogMask;

import com.umeng.message.UmengRegistrar;

import grandroid.action.Action;
import grandroid.action.AsyncAction;
import grandroid.action.GoAction;
import grandroid.dialog.DialogMask;
import grandroid.net.ApacheMon;
import grandroid.net.Mon;
import grandroid.phone.PhoneUtil;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 注册手机验证码
 */
public class FrameRegisterVerify extends FacePergnant
{
	protected Button btnPass, btnResend;
	protected EditText etCode;
	/**
	 * Drives the resend countdown; null whenever no countdown runs, and set to null by the last
	 * tick and by onPause.
	 */
	protected Timer timer;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		// The token is fetched only while the stored one is empty, so an empty registration id is
		// retried on the next create.
		if (getData().getPreference("device_token", "").equals(""))
		{

			// ===================== Umeng Push ===============================

			String device_token = UmengRegistrar.getRegistrationId(this);
			logd("device token \"" + device_token + "\"");
			getData().putPreference("device_token", device_token);
		}

		addTopBanner("惠有好孕", R.drawable.top_bar, setButtonEvent(maker.createImage(ImageView.class, R.drawable.back),
				new Action()
				{

					@Override
					public boolean execute()
					{
						finish();
						return true;
					}
				}), null);

		maker.addImage(R.drawable.bar_shadow, maker.layAbsolute(0, 0, 640, 9)).setScaleType(ScaleType.FIT_XY);

		maker.addColLayout(false, maker.layFW()).setGravity(Gravity.CENTER);
		maker.setScalablePadding(maker.getLastLayout(), 80, 60, 80, 0);

		maker.add(designer.createStyliseTextView("我们已发送认证码短信到这个号码", 1, Config.COLOR_PINK, Gravity.CENTER));
		maker.add(designer.createStyliseTextView(getData().getPreference("USER_PHONE"), 2, Config.COLOR_DARK_GREY,
				Gravity.CENTER));

		etCode = maker.add(designer.createStyliseEditView("输入认证码", 1, Config.COLOR_DARK_GREY), maker.layFW(1));
		etCode.setInputType(InputType.TYPE_CLASS_NUMBER);

		maker.escape();

		maker.setScalablePadding(
				maker.addImage(R.drawable.weight_shadow_down, maker.layAbsolute(0, 30, 640, 39)), 0, 0, 0, 30);

		LinearLayout lay = maker.addRowLayout(false, maker.layFW(1));
		lay.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		btnResend = maker.add(designer.createStyliseButton("重发认证码", R.drawable.button_gray), maker.layAbsolute(0, 0,
				260, 110));
		btnPass = maker.add(designer.createStyliseButton("认证", R.drawable.button_pink), maker.layAbsolute(20, 0, 260,
				110));
		maker.escape();

		{
			btnResend.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Clicks do nothing while a countdown runs; a new code can be requested only
					// once the counter reaches zero.
					if (Config.RESEND_COUNTER <= 0)
					{
						if (PhoneUtil.hasNetwork(FrameRegisterVerify.this))
						{
							sendVerificationCode(getData().getPreference("USER_PHONE"));
						}
						else
							loges("no netword", "请开启网路");
					}
				}
			});

			btnPass.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// An empty field is ignored without feedback; otherwise the submit is logged
					// and the code is checked against USER_PHONE.
					if (!etCode.getText().toString().equals(""))
					{
						if (PhoneUtil.hasNetwork(FrameRegisterVerify.this))
						{
							RaltelixLogger.log(FrameRegisterVerify.this, "Register_codesubmit", "Register",
									"Code_Submit");
							verify(getData().getPreference("USER_PHONE"), etCode.getText().toString());
						}
						else
						{
							loges("no netword", "请开启网路");
						}
					}
				}
			});

			etCode.setOnKeyListener(new View.OnKeyListener()
			{

				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event)
				{
					// Enter on key-down submits like the pass button but skips its network check
					// and event log; the key is consumed even when the field is empty.
					if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
					{
						if (!etCode.getText().toString().equals(""))
						{
							verify(getData().getPreference("USER_PHONE"), etCode.getText().toString());
						}

						return true;
					}

					return false;
				}
			});
		}

		getUserInfo(getData().getPreference("USER_PHONE"));
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The counter is static, so a countdown cut short by onPause continues here from its
		// current value.
		if (Config.RESEND_COUNTER > 0)
		{
			startCounting();
		}
	}

	protected void startCounting()
	{
		// A count still running is replaced, not left ticking beside the new one.
		if (timer != null)
			timer.cancel();
		timer = new Timer();

		// Ticks start at once and repeat every second, each posted to the UI thread to change the
		// button. With the counter at 3 the first three ticks show 3, 2 and 1, and the fourth,
		// seeing 0, restores the label and cancels the timer.
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						if (Config.RESEND_COUNTER > 0)
						{
							btnResend.setText(Config.RESEND_COUNTER + "秒后可重发");
							Config.RESEND_COUNTER--;
						}
						else
						{
							btnResend.setText("重发认证码");

							try
							{
								// The field is cleared so startCounting and onPause see no live
								// timer; any exception from cancel is swallowed.
								timer.cancel();
								timer = null;
							}
							catch (Exception ex)
							{
							}
						}
					}
				});
			}
		}, 0, 1000);
	}

	@Override
	protected void onPause()
	{
		if (timer != null)
		{
			try
			{
				timer.cancel();
			}
			catch (Exception ex)
			{
			}
			timer = null;
		}

		super.onPause();
	}

	// =======================================================================
	// webservice
	// =================================================================
	protected void getUserInfo(String userId)
	{
		new AsyncAction<JSONObject>(this)
		{
			@Override
			public boolean execute(Context context)
			{
				try
				{
					// On an exception no result is set, and afterExecution only acts on a non-null
					// result; both paths return true.
					ApacheMon mon = new ApacheMon(getResources().getString(R.string.url) + "/User/GetUserInfo");
					JSONObject res = mon.put("userId", userId).sendAndWrap();
					logd("getUserInfo res " + res);
					setResult(res);

					return true;
				}
				catch (Exception ex)
				{
					loge(ex);
				}

				return true;
			}

			public void afterExecution(JSONObject res)
			{
				if (res != null)
				{
					try
					{
						// Any status other than OK clears the stored name and due-date text; a
						// missing required field throws JSONException, keeping whatever was
						// already written.
						if (res.getString("status").equals("OK"))
						{
							JSONObject data = res.getJSONObject("data");

							getData().putPreference("USER_NAME", data.getString("nickname"));
							// Province and city fall back to fixed defaults, while a missing
							// nickname ends the update right here.
							getData().putPreference("USER_LOCATION_PROVINCE", data.optString("province", "北京"));
							getData().putPreference("USER_LOCATION_CITY", data.optString("city", "朝阳区"));

							// A JSON null (no due date yet) counts as empty, not as the text "null".
							String newBornTime = data.isNull("estimatedChildbirth") ? "" : data.getString("estimatedChildbirth");

							logd(" get newBornTime  " + newBornTime);
							if (newBornTime != null && !newBornTime.equals(""))
							{
								// The due date is split on "-" as year, month and day;
								// Integer.valueOf drops leading zeros, so "06" appears as 6 in the
								// display string.
								int y = Integer.valueOf(newBornTime.split("-")[0]);
								int m = Integer.valueOf(newBornTime.split("-")[1]);
								int d = Integer.valueOf(newBornTime.split("-")[2]);
								getData().putPreference("USER_BORN_TIME_STRING", y + "年" + m + "月" + d + "日");

								Calendar cal = Calendar.getInstance();

								// Calendar months are zero-based, so month 6 becomes 5; the
								// time-of-day fields keep their getInstance values, so the stored
								// millis carry the current time of day.
								cal.set(y, m - 1, d);
								getData().putPreference("USER_BORN_TIME", String.valueOf(cal.getTimeInMillis()));

								// startTime
								cal.add(Calendar.DATE, -280);
								// Start time is the due date minus 280 days, stored in millis like
								// USER_BORN_TIME, and recalculatePregnantTime runs only after both
								// are saved.
								getData().putPreference("USER_START_TIME", String.valueOf(cal.getTimeInMillis()));

								recalculatePregnantTime();
							}

							// ==================

							getData().putPreference("USER_ALARM_DAILY", data.getInt("eventAlert") ==0 ? "false":"true");

							
							// Both must be non-zero, which also keeps height out of a division by
							// zero; the values are read back right after being written. Example:
							// 60 kg and 160 cm give 60 / (1.6 × 1.6) ≈ 23.44, stored as "23.4".
							if (data.getInt("weight") != 0 && data.getInt("height") != 0)
							{
								getData().putPreference("USER_WEIGHT_START", String.valueOf(data.getInt("weight")));

								int weight = Integer.valueOf(getData().getPreference("USER_WEIGHT_START", "60"));// kg

								getData().putPreference("USER_HEIGH", String.valueOf(data.getInt("height")));

								int height = Integer.valueOf(getData().getPreference("USER_HEIGH", "160"));// cm

								float bmi = weight / ((height / 100f) * (height / 100f));

								getData().putPreference("USER_BMI", String.format("%.1f", bmi));
							}
						}
						else
						{
							getData().putPreference("USER_NAME", "");
							getData().putPreference("USER_BORN_TIME_STRING", "");
						}
					}
					catch (JSONException ex)
					{
						loge(ex);
					}
				}
			}

		}.silence().execute();
	}

	/**
	 * Asks the server to text a new code; on OK it sets the counter to Config.COUNTER_SECONDS and
	 * starts the countdown, which also locks the resend button, otherwise it shows the server's
	 * errorMessage.
	 */
	protected void sendVerificationCode(String userId)
	{
		new AsyncAction<JSONObject>(this)
		{
			@Override
			public boolean execute(Context context)
			{
				try
				{
					ApacheMon mon = new ApacheMon(getResources().getString(R.string.url) + "/User/APPSendVerificationCode");
					JSONObject res = mon.put("userId", userId).sendAndWrap();
					logd("sendVerificationCode res " + res.toString());
					setResult(res);

					return true;
				}
				catch (Exception ex)
				{
					loge(ex);
				}

				return true;
			}

			public void afterExecution(JSONObject res)
			{
				if (res != null)
				{
					try
					{
						if (res.getString("status").equals("OK"))
						{
							Toast.makeText(FrameRegisterVerify.this, "验证码已发送", Toast.LENGTH_SHORT).show();
							Config.RESEND_COUNTER = Config.COUNTER_SECONDS;
							startCounting();
						}
						else
							loges("sendVerificationCode error res " + res.toString(), res.optString("errorMessage"));
					}
					catch (JSONException ex)
					{
						loge(ex);
					}
				}
			}

			@Override
			public DialogMask createLoadingDialog(String message)
			{
				return new LoadingDialogMask(context);
			};

		}.customizeLoadingBox().execute();
	}

	/**
	 * Sends phone and code together; only an OK status moves on to FrameRegisterUser, otherwise
	 * the errorMessage is shown and the user can retry or resend.
	 */
	protected void verify(String userId, String verifyCode)
	{
		new AsyncAction<JSONObject>(this)
		{
			@Override
			public boolean execute(Context context)
			{
				try
				{
					Mon mon = new ApacheMon(getResources().getString(R.string.url) + "/User/APPVerify").put(
							"userId", userId).put("verificationCode", verifyCode);

					logd(" verify mon : " + mon.getOrderedParameters());
					JSONObject res = mon.sendAndWrap();
					logd("sendVerificationCode res " + res.toString());
					setResult(res);

					return true;
				}
				catch (Exception ex)
				{
					loge(ex);
				}

				return true;
			}

			public void afterExecution(JSONObject res)
			{
				if (res != null)
				{
					try
					{
						if (res.getString("status").equals("OK"))
						{
							Toast.makeText(FrameRegisterVerify.this, "登入成功！", Toast.LENGTH_SHORT).show();
							new GoAction(FrameRegisterVerify.this, FrameRegisterUser.class).execute();
						}
						else
							loges("APPVerify error res " + res.toString(), res.optString("errorMessage"));
					}
					catch (JSONException ex)
					{
						loge(ex);
					}
				}
			}

			@Override
			public DialogMask createLoadingDialog(String message)
			{
				return new LoadingDialogMask(context);
			};

		}.customizeLoadingBox().execute();
	}
}
