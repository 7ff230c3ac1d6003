/*
 * Registers a phone number by asking the server to send a verification code, then opens the
 * verification screen. Pressing Enter in the phone field or tapping the button saves the number as
 * the USER_PHONE preference and calls register; only the button checks for a network and logs an
 * event. The static Config.RESEND_COUNTER is shared state: register does nothing while it is above
 * zero, a successful send sets it to COUNTER_SECONDS, and onResume counts it down once a second on
 * the button. onPause cancels the timer without touching the counter, so the countdown continues
 * from the same value on the next resume.
 */
package cn.com.raltelix.mamacare;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import cn.com.raltelix.mamacare.log.RaltelixLogger;
import cn.com.raltelix.mamacare.view.LoadingDialogMask;

import grandroid.action.Action;
import grandroid.action.AsyncAction;
import grandroid.action.GoAction;
import grandroid.action.ShowSMSAction;
import grandroid.dialog.DialogMask;
import grandroid.net.ApacheMon;
import grandroid.phone.PhoneUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FrameRegister extends FacePergnant {
	protected EditText etPhone;
	protected Button btnResend;
	/**
	 * Only exists while a countdown runs; onPause and the zero branch cancel it and set it to
	 * null.
	 */
	protected Timer timer;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		addTopBanner("惠有好孕", R.drawable.top_bar,
				setButtonEvent(maker.createImage(ImageView.class, R.drawable.back), new Action() {
					@Override
					public boolean execute() {
						FrameRegister.this.finish();
						return true;
					}
				}), null);

		maker.addImage(R.drawable.bar_shadow, maker.layAbsolute(0, 0, 640, 9)).setScaleType(ScaleType.FIT_XY);

		maker.addColLayout(false, maker.layFW(0)).setGravity(Gravity.CENTER);
		maker.setScalablePadding(maker.getLastLayout(), 86, 60, 86, 0);
		// logo
		maker.addImage(R.drawable.mamaclub_logo, maker.layAbsolute(0, 0, 400, 102));

		// edittext of phone number
		maker.addRowLayout(false, maker.layAbsolute(0, 50, 468, 80));
		maker.add(designer.createStyliseTextView("手机号：", 2, Config.COLOR_PINK));
		etPhone = maker.add(designer.createStyliseEditView("               ", 1, Config.COLOR_DARK_GREY), maker.layWF(1));
		etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		maker.escape();

		TextView textMain = maker.add(designer.createStyliseTextView("如曾退订示例短信业务，请先发送短信 KT 到 1065000000000，即可再次开通", 1, Config.COLOR_LIGHT_GREY), maker.layFW());
		// Tapping the notice runs a ShowSMSAction with the number and the KT body shown in the
		// text.
		setButtonEvent(textMain, new ShowSMSAction(this, "1065000000000", "KT")).setLineSpacing(6, 1f);

		maker.escape();

		// button
		maker.setScalablePadding(maker.addImage(R.drawable.weight_shadow_down, maker.layAbsolute(0, 30, 640, 39)), 0, 0, 0, 30);
		maker.addColLayout(false, maker.layFW(0)).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		btnResend = maker.add(designer.createStyliseButton("手机登入", R.drawable.button_pink), maker.layAbsolute(0, 0, 480, 110));
		maker.escape();

		maker.addColLayout(false, maker.layFW(1)).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		maker.setScalablePadding(maker.getLastLayout(), 50, 50, 50, 50);
		maker.add(designer.createStyliseTextView("注：示例营养品将对您提供的个人信息严格保密，不向任何第三方出售、出租及交换会员的个人信息资料。我们或许会向我们的关联公司、代理商、营运商、合作伙伴共享您的个人信息，以便为您提供更好的服务。但上述关联公司、代理商、营运商、合作伙伴均保证对您的个人信息采取保密措施。", 0, Config.COLOR_PINK), maker.layFW()).setLineSpacing(6, 1f);

		maker.escape();

		etPhone.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// An empty field is ignored, but Enter is still consumed.
					if (!etPhone.getText().toString().equals("")) {
						getData().putPreference("USER_PHONE", etPhone.getText().toString());
						register(etPhone.getText().toString());
					}
					return true;
				}
				return false;
			}
		});

		btnResend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!etPhone.getText().toString().equals("")) {
					if (PhoneUtil.hasNetwork(FrameRegister.this)) {
						RaltelixLogger.log(FrameRegister.this, "register_pnsubmit", "Register", "PN_Submit");
						getData().putPreference("USER_PHONE", etPhone.getText().toString());
						register(etPhone.getText().toString());
					} else
						loges("no netword", "请开启网路");
				}
			}
		});

	}

	protected void register(final String phone) {
		// While a countdown from an earlier send is still running, the request is dropped without
		// any message.
		if (Config.RESEND_COUNTER <= 0) {
			AsyncAction<Integer> task = new AsyncAction<Integer>(FrameRegister.this) {

				@SuppressLint("ShowToast")
				@Override
				public boolean execute(final Context context) {
					// request a verification code; 2 = sent, 0 = failed
					setResult(sendVerificationCode(phone) ? 2 : 0);
					return true;
				}

				@Override
				public void afterExecution(Integer t) {

					if (t != null) {
						switch (t) {
						case 2:
							// start timer
							Config.RESEND_COUNTER = Config.COUNTER_SECONDS;
							new GoAction(FrameRegister.this, FrameRegisterVerify.class).execute();
							break;
						case 0:
							break;
						}

					}
				}

				@Override
				public DialogMask createLoadingDialog(String msg) {
					return new LoadingDialogMask(context);
				}
			};
			task.customizeLoadingBox().execute();
		}
	}

	/**
	 * Sends userId=phone to the url resource plus /User/APPSendVerificationCode and returns true
	 * only when the reply's status is "OK". Any other status reports the reply's errorMessage, and
	 * any exception, including a reply with no status, is logged and returns false.
	 */
	protected boolean sendVerificationCode(String phone) {
		boolean success = false;
		try {
			ApacheMon am = new ApacheMon(getResources().getString(R.string.url) + "/User/APPSendVerificationCode");
			am.put("userId", phone);
			JSONObject res = am.sendAndWrap();
			logd("sendVerificationCode res " + res.toString());
			if (res.getString("status").equals("OK")) {
				success = true;
			} else {
				loges("sendVerificationCode error res " + res.toString(), res.optString("errorMessage"));
			}
		} catch (Exception e) {
			loge(e);
		}
		return success;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The countdown runs only while the screen is resumed; if the counter is zero, the button
		// keeps its normal label.
		if (Config.RESEND_COUNTER > 0) {
			// re-run timer
			timer = new Timer();
			// The first tick runs at once and then one runs every 1000 ms, each on the UI thread.
			// From a counter of 3 the button shows 3, 2 and 1, and the fourth tick restores the
			// label and cancels the timer.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							if (Config.RESEND_COUNTER > 0) {
								btnResend.setText(Config.RESEND_COUNTER + "秒后可重发");
								Config.RESEND_COUNTER--;

							} else {
								btnResend.setText("手机登入");
								try {
									timer.cancel();
									timer = null;
								} catch (Exception e) {
								}

							}
						}
					});
				}

			}, 0, 1000);
		}
	}

	@Override
	protected void onPause() {
		// Stopping the timer while the screen is hidden freezes the shared counter, and onResume
		// creates a new timer.
		if (timer != null) {
			try {
				timer.cancel();
			} catch (Exception e) {
			}
			timer = null;
		}
		super.onPause();
	}

}
