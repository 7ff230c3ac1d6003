/*
 * Decides where the app goes at launch and gets local data ready before leaving. onCreate logs
 * screen metrics, keeps a push registration id, sets the cover background, enables push and
 * registers a receiver for boot, time and timezone changes. It reseeds the product table when the
 * stored catalogue version differs and copies the province asset into the database directory. It
 * then routes to the splash, register or main screen and finishes itself. On the main-screen path,
 * when a network is present, it first starts two async requests and the upload service.
 */
package cn.com.raltelix.mamacare;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;

import cn.com.raltelix.mamacare.model.DailyActivity;
import cn.com.raltelix.mamacare.model.Product;
import cn.com.raltelix.mamacare.receiver.AutoStartReceiver;
import cn.com.raltelix.mamacare.service.DownloadService;
import cn.com.raltelix.mamacare.service.UploadService;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import grandroid.action.AsyncAction;
import grandroid.action.GoAction;
import grandroid.app.AppInitializer;
import grandroid.database.GenericHelper;
import grandroid.json.JSONConverter;
import grandroid.net.ApacheMon;
import grandroid.phone.PhoneUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameMain extends FacePergnant
{

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		{//debug
		// Debug output of the display size, and of the height divided by xratio.
		logd("width:" + da.getWidth());
		logd("heigh:" + da.getHeight());
		logd("heigh * x = " + da.getHeight() / xratio);
		
		// The registration id is fetched only while the stored token is empty, so later launches
		// reuse the saved value.
		if (getData().getPreference("device_token", "").equals(""))
		{
			String device_token = UmengRegistrar.getRegistrationId(this);
			logd("device token \"" + device_token + "\"");
			getData().putPreference("device_token", device_token);
		}
		}
		
		
		

		// The cover bitmap goes on the last layout the maker built, so this activity shows it
		// while it routes.
		layout_backgroundDrawable = maker.getLastLayout();
		Bitmap bitmap = maker.loadResourceImage(R.drawable.cover);
		layout_backgroundDrawable.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();

		{
			// The receiver is registered on the application context because this activity calls
			// finish() before onCreate returns.
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
			mFilter.addAction(Intent.ACTION_TIME_CHANGED);
			mFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
			AutoStartReceiver mAutoStartReceiver = new AutoStartReceiver();
			getApplicationContext().registerReceiver(mAutoStartReceiver, mFilter);
		}

		// Bump this string to reseed the catalogue. When the stored value differs, the table is
		// emptied and refilled with the three rows, then the new version is saved, so the reseed
		// happens once per version.
		String productVersion = "10";
		if (!getData().getPreference("productVersion", "").equals(productVersion))
		{
			GenericHelper<Product> helperProduct = new GenericHelper<Product>(fd, Product.class);
			helperProduct.truncate();

			helperProduct.insert(new Product(1, "product1", "惠氏<small><small><small><sup>®</sup></small></small></small>S-26<small><small><small><sup>®</sup></small></small></small>爱儿乐妈妈奶粉", "350g/900g", "900g", "新加坡"));
			helperProduct.insert(new Product(2, "product2", "惠氏妈妈藻油DHA胶囊", "30粒/60粒", "30粒", "美国"));
			helperProduct.insert(new Product(3, "product3", "惠氏玛特纳复方多维元素片", "30粒/60粒", "30粒/60粒", "中国"));

			getData().putPreference("productVersion", productVersion);
		}

		AppInitializer ai = new AppInitializer(this);
		try
		{
			// An IO failure while copying the asset is only logged, and startup goes on.
			ai.syncAsset("province", ai.getDatabaseDir());
		}
		catch (IOException ex)
		{
			Log.e("Weyth", null, ex);
		}

		// Routing order: an empty "tutorial" flag means first run (download service plus splash),
		// then an empty "register" flag means registration, and otherwise the main layout.
		if (getData().getPreference("tutorial", "").equals(""))
		{
			startService(new Intent(this, DownloadService.class));
			new GoAction(this, FrameSplash.class).execute();
		}

		else if (getData().getPreference("register", "").equals(""))
		{
			new GoAction(this, FrameRegister.class).execute();
		}
		else
		{
			// Recalculated on every launch of the main path, before any network result arrives.
			recalculatePregnantTime();

			// Without a network, the screens below rely on values already stored in preferences.
			if (PhoneUtil.hasNetwork(this))
			{

				getUserInfo(getData().getPreference("USER_PHONE"));
				getEventList();

				startService(new Intent(this, UploadService.class));
			}

			new GoAction(this, FrameMainLayout.class).execute();

		}
		// Reached on every branch, so this launcher screen does not stay in the back stack.
		finish();
	}

	/**
	 * Fetches the profile for the given phone/user id and copies it into preferences. When the
	 * request throws, setResult is never reached, and the null check in afterExecution skips the
	 * update.
	 */
	protected void getUserInfo(final String phone)
	{
		new AsyncAction<JSONObject>(this)
		{
			@Override
			public boolean execute(Context context)
			{
				try
				{
					JSONObject res = new ApacheMon(getResources().getString(R.string.url) + "/User/GetUserInfo").put(
					    "userId", phone).sendAndWrap();
					logd("getUserInfo res " + res);
					setResult(res);
				}
				catch (Exception ex)
				{
					loge(ex);
				}
				return true;
			}

			@Override
			public void afterExecution(JSONObject res)
			{
				if (res != null)
					try
					{
						if (res.getString("status").equals("OK"))
						{
							JSONObject data = res.getJSONObject("data");

							getData().putPreference("USER_NAME", data.getString("nickname"));
							// A JSON null (no due date yet) counts as empty, not as the text "null".
							String newBornTime = data.isNull("estimatedChildbirth") ? "" : data.getString("estimatedChildbirth");
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							// USER_BORN_TIME holds epoch millis, so it is formatted to yyyy-MM-dd
							// before comparing it with the server's date string. resetBornTime
							// runs only when the server has a date and the two differ.
							if (!newBornTime.equals("") && !newBornTime.equals(sdf.format(Long.valueOf(getData().getPreference("USER_BORN_TIME", "0")))))
								resetBornTime(newBornTime);
							// An eventAlert of 0 stores "false" and any other value stores "true".
							getData().putPreference("USER_ALARM_DAILY", data.getInt("eventAlert") == 0 ? "false" : "true");

							// Weight, height and BMI are updated only when both values are
							// nonzero. Example: 60 and 160 give 60 / (1.6 × 1.6) = 23.44, which is
							// stored as "23.4".
							if (data.getInt("weight") != 0 && data.getInt("height") != 0)
							{
								getData().putPreference("USER_WEIGHT_START", String.valueOf(data.getInt("weight")));
								int weight = Integer.valueOf(getData().getPreference("USER_WEIGHT_START", "60"));
								getData().putPreference("USER_HEIGH", String.valueOf(data.getInt("height")));
								int height = Integer.valueOf(getData().getPreference("USER_HEIGH", "160"));
								float bmi = weight / ((height / 100.0f) * (height / 100.0f));
								getData().putPreference("USER_BMI", String.format("%.1f", bmi));

							}
						}
						else
						{
							loges("register error res " + res.toString(), res.optString("errorMessage"));
						}
					}
					catch (JSONException ex)
					{
						loge(ex);
					}
			}
		}.silence().execute();
	}

	/**
	 * Replaces the local daily-event table with the server list.
	 */
	protected void getEventList()
	{
		new AsyncAction<Boolean>(this)
		{

			@Override
			public boolean execute(Context context)
			{

				GenericHelper<DailyActivity> helperActivity = new GenericHelper<DailyActivity>(fd, DailyActivity.class);
				try
				{
					JSONObject res = new ApacheMon(getResources().getString(R.string.url) + "/Daily/GetEventList").asGet().sendAndWrap();
					if (res.getString("status").equals("OK"))
					{
						JSONArray jsonList = res.getJSONArray("data");

						// The table is emptied only after an OK status, so a failed or non-OK
						// request keeps the previous rows.
						helperActivity.truncate();
						for (int i = 0; i < jsonList.length(); ++i)
						{
							JSONObject cell = jsonList.getJSONObject(i);
							DailyActivity activity = JSONConverter.toObject(cell, DailyActivity.class);
							helperActivity.insert(activity);
						}
					}
					else
						loges(res.toString());
				}
				catch (Exception ex)
				{
					loge(ex);
				}
				return false;
			}

			@Override
			public void afterExecution(Boolean result)
			{
			}
		}.silence().execute();
	}
}
