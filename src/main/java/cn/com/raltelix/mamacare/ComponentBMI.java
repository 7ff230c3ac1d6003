/*
 * Shows a screen where the user enters height and pre-pregnancy weight, sets a current weight on a
 * dial, and submits all of it to a BMI report. onCreateView builds the views and wires the
 * Enter-key and focus-loss handlers to setWeight and setHeigh. Those methods validate the text,
 * store it in preferences, compute USER_BMI and call resetUI, which moves the dial to the stored
 * weight. onResume refills the fields, calls resetUI and starts a ThreadAction that fades the hint
 * out and the weight readout in. The report button only proceeds once that readout is visible; it
 * then saves the values, sends them through editUserInfo and opens ComponentBMIReport.
 */
package cn.com.raltelix.mamacare;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.raltelix.mamacare.log.LogGoAction;
import cn.com.raltelix.mamacare.view.ScrollRoundControlView;

import grandroid.action.Action;
import grandroid.action.ThreadAction;
import grandroid.anim.Granimator;
import grandroid.net.ApacheMon;
import grandroid.net.AsyncMonCaller;
import grandroid.view.LayoutMaker;

import java.text.SimpleDateFormat;

public class ComponentBMI extends ComponentPergnant{
	/**
	 * Filled from the PERGNANT_TIME preference when the view is built and again on every onResume.
	 */
	TextView tvTime;
	TextView tvWeight;
	/**
	 * Shares a frame with tvWeight in the same spot; onResume fades it out and sets it GONE.
	 */
	TextView tvHint;
	/**
	 * Gets references to tvWeight and tvHint when constructed. resetUI sets its scale from the
	 * stored weights, and the readout fade copies getScale into tvWeight.
	 */
	ScrollRoundControlView dial;
	protected ImageView ivSelected;
	EditText etHeigh;
	EditText etWeight;
	Button btnReport;

	@Override
	public void onCreateView(final LayoutMaker lm, Bundle savedInstanceState) {
		super.onCreateView(lm, savedInstanceState);

		// size1 is the tvWeight text size, size2 the edit fields' size, size3 the button's, and h
		// the height of the button area, all chosen from screen height divided by xratio. For
		// example, a ratio of 1000 takes the middle branch: sizes stay 4, 3, 2 and h becomes 144.
		// A ratio of 900 takes the last branch, giving 4, 2, 1 and h 104. A ratio of 1137 or more
		// keeps h at 180 but sets size1 to 160.
		int size1=4;
		int size2=3;
		int size3=2;
		int h=180;
		if(da.getHeight()/xratio>=1137f)
		{		
			size1=160;
		}
		else
			if(da.getHeight()/xratio>960f)
			{
				h=144;
			}
			else
			{
				size1=4;
				size2=2;
				size3=1;
				h=104;
			}
		
		//TOP
		lm.addFrame(lm.layAbsolute(0, 0, 640, 58)).setBackgroundResource(R.drawable.bar_gold);
		tvTime=lm.add(designer.createStyliseTextView(getData().getPreference("PERGNANT_TIME",""),0,-1,Gravity.CENTER),lm.layFrameFF());
		lm.addImage(R.drawable.bar_shadow,lm.layFrameAbsolute(0, 0, 640, 9)).setScaleType(ScaleType.FIT_XY);
		lm.escape();
		
		
		
		
		
		// Row holding three columns with 100 padding on each side: height input, an empty spacer
		// column, then pre-pregnancy weight input.
		lm.addColLayout(false,lm.layFW(1f)).setGravity(Gravity.CENTER);
		lm.addRowLayout(false,lm.layFW(1f)).setGravity(Gravity.CENTER);
		lm.setScalablePadding(lm.getLastLayout(), 100,0, 100,0);
		
		lm.addColLayout(false,lm.layWF(1f)).setGravity(Gravity.CENTER);
		lm.add(designer.createStyliseTextView("身高", 1, Config.COLOR_DARK_GREY, Gravity.CENTER_VERTICAL|Gravity.LEFT), lm.layFW(1f));
		lm.addRowLayout(false,lm.layFW(1f)).setGravity(Gravity.CENTER_HORIZONTAL);
		etHeigh=lm.add(designer.createStyliseEditView("???", size2, Config.COLOR_GREY, Gravity.CENTER_VERTICAL|Gravity.LEFT), lm.layWF(1f));
		// The number keyboard only eases entry; setHeigh still checks the text against the digit
		// and range rule.
		etHeigh.setInputType(InputType.TYPE_CLASS_NUMBER);
		etHeigh.setBackgroundResource(0);
		lm.add(designer.createStyliseTextView("厘米", 0, Config.COLOR_DARK_GREY, Gravity.CENTER), lm.layWF(0f));
		lm.escape();
		lm.escape();
		
		lm.addColLayout(false,lm.layWF(1f)).setGravity(Gravity.CENTER); 
		lm.escape();
		lm.addColLayout(false,lm.layWF(1f)).setGravity(Gravity.CENTER);
		lm.add(designer.createStyliseTextView("孕前体重", 1, Config.COLOR_DARK_GREY, Gravity.CENTER_VERTICAL|Gravity.LEFT), lm.layFW(1f));
		lm.addRowLayout(false,lm.layFW(1f)).setGravity(Gravity.CENTER_HORIZONTAL);
		etWeight=lm.add(designer.createStyliseEditView("???", size2, Config.COLOR_GREY, Gravity.CENTER_VERTICAL|Gravity.LEFT), lm.layWF(1f));
		etWeight.setInputType(InputType.TYPE_CLASS_NUMBER);
		etWeight.setBackgroundResource(0);
		lm.add(designer.createStyliseTextView("kg", 0, Config.COLOR_DARK_GREY, Gravity.CENTER), lm.layWF(0f));
		lm.escape();
		lm.escape();
		lm.escape();
		
		
		lm.addImage(R.drawable.weight_shadow_up,lm.layAbsolute(0, 0, 640, 9));
		
		lm.addColLayout(false,lm.layFW(1f));
		lm.setScalablePadding(lm.getLastLayout(), 100,0, 100,0);
		lm.add(designer.createStyliseTextView("当前体重", 1, Config.COLOR_DARK_GREY, Gravity.BOTTOM|Gravity.LEFT), lm.layFW());
		lm.addRowLayout(false,lm.layFW(1f)).setGravity(Gravity.CENTER_HORIZONTAL);
		lm.add(designer.createStyliseTextView("  ", 0, Config.COLOR_DARK_GREY, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL), lm.layWF(0f));
		// tvHint and tvWeight overlap in this frame. tvWeight starts INVISIBLE, so only the hint
		// shows until the fade in onResume.
		lm.addFrame(lm.layWF(1f));
		tvHint=lm.add(designer.createStyliseTextView("滑动转盘输入体重", 2, Config.COLOR_LIGHT_GREY, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL), lm.layFrameFF());
		tvWeight=lm.add(designer.createStyliseTextView("", size1, Config.COLOR_PINK, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL), lm.layFrameFF());
		tvWeight.setVisibility(View.INVISIBLE);
		lm.escape();
		lm.add(designer.createStyliseTextView("kg", 0, Config.COLOR_DARK_GREY, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL), lm.layWF(0f));
		lm.escape();
		lm.escape();
		lm.addFrame(lm.layAbsolute(0, 20, 640, 26));
		lm.addImage(R.drawable.weight_point,lm.layFrameAbsolute(0, 0, 44, 26,Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL));
		lm.addImage(R.drawable.weight_shadow_down,lm.layFrameAbsolute(0, 0, 640, 9,Gravity.TOP|Gravity.CENTER_HORIZONTAL));
		lm.escape();
		
		lm.addFrame(lm.layAbsolute(0, 0, 640, 221));
		lm.addImage(R.drawable.weight_bg,lm.layFrameAbsolute(0, 0, 640, 221,Gravity.BOTTOM));
		dial=lm.add(new ScrollRoundControlView(getActivity(),xratio, 640,tvWeight,tvHint),lm.layFrameAbsolute(0, 0, 640, 221,Gravity.BOTTOM));
		lm.escape();
		
		lm.addColLayout(false,lm.layAbsolute(0, 0, 640, h)).setGravity(Gravity.CENTER);
		btnReport=lm.add(designer.createStyliseButton("好 孕 指 数", R.drawable.button_pink4, size3),lm.layAbsolute(0, 0, 440, 99));
		lm.escape();
		lm.escape();
		
		
		

		
		// Enter key-down runs setWeight and consumes the event. Every other key returns false, so
		// normal typing still reaches the field.
		this.etWeight.setOnKeyListener(
		        new OnKeyListener(){
		            @Override
		            public boolean onKey(View v, int keyCode, KeyEvent event) {
		                // If the event is a key-down event on the "enter" button
		                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) 
		                {
		                    // Perform action on key press
		                	setWeight();
		                    return true;
		                }
		                return false;
		            }
		        });

		this.etHeigh.setOnKeyListener(
		        new OnKeyListener(){
		            @Override
		            public boolean onKey(View v, int keyCode, KeyEvent event) {
		                // If the event is a key-down event on the "enter" button
		                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) 
		                {
		                    // Perform action on key press
		            
		                	setHeigh();
		                    return true;
		                }
		                return false;
		            }
		        });

		// Losing focus runs the same check as Enter, so a value typed without pressing Enter is
		// still validated and stored, or cleared if invalid.
		this.etWeight.setOnFocusChangeListener(
		        new OnFocusChangeListener(){
		            @Override
		            public void onFocusChange(View v, boolean hasFocus) {
		                /* When focus is lost check that the text field
		                 * has valid values.
		                 */
		                if (!hasFocus) {
		                	setWeight();
		                }
		            }
		        });
		this.etHeigh.setOnFocusChangeListener(
		        new OnFocusChangeListener(){
		            @Override
		            public void onFocusChange(View v, boolean hasFocus) {
		                /* When focus is lost check that the text field
		                 * has valid values.
		                 */
		                if (!hasFocus) {
		                	setHeigh();
		                }
		            }
		        });
		
		

		btnReport.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// This toast does not stop the handler; the visibility check below still decides
				// whether the submit goes ahead.
				if(getData().getPreference("USER_HEIGH").equals("")||getData().getPreference("USER_WEIGHT_START").equals(""))
					Toast.makeText(getActivity(), "点击上方的身高体重输入", Toast.LENGTH_SHORT).show();
				
				// The button stays inactive until tvWeight is visible. In this class that happens at the
				// end of the fade set up in onResume, after the dial has a value to show.
				if(tvWeight.getVisibility()==View.VISIBLE)
				{
					try
					{
						// Both fields are checked with the same rule as setWeight and setHeigh.
						// The regex runs first, so Integer.valueOf is only reached on one to three
						// digits.
						if(etHeigh.getText().toString().matches("\\d{1,3}")&&Integer.valueOf(etHeigh.getText().toString())<=300&&Integer.valueOf(etHeigh.getText().toString())>=20&&etWeight.getText().toString().matches("\\d{1,3}")&&Integer.valueOf(etWeight.getText().toString())<=300&&Integer.valueOf(etWeight.getText().toString())>=20)
						{
							// Height and start weight are saved before the server call, so a
							// failing request or a bad USER_BORN_TIME does not lose them.
							// USER_WEIGHT is then taken from the dial readout tvWeight, not from an edit
							// field.
							getData().putPreference("USER_HEIGH", etHeigh.getText().toString());
							getData().putPreference("USER_WEIGHT_START", etWeight.getText().toString());

							try
							{
								SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
								// USER_BORN_TIME is read as epoch milliseconds and formatted as
								// yyyy-MM-dd. eventAlert is "1" when USER_ALARM_DAILY is "true" or
								// unset, since the default is "true", and "0" for any other stored
								// value.
								editUserInfo(getData().getPreference("USER_PHONE"),formatter.format(Long.valueOf(getData().getPreference("USER_BORN_TIME"))),getData().getPreference("USER_NAME",""), etWeight.getText().toString(),etHeigh.getText().toString(),getData().getPreference("USER_ALARM_DAILY","true").equals("true")?"1":"0");
							}
							catch(Exception e)
							{
								loge(e);
							}
							
							logd("put "+tvWeight.getText().toString());
							// tvWeight holds the dial's scale as text, set when its fade ended in
							// onResume.
							getData().putPreference("USER_WEIGHT", tvWeight.getText().toString());
							
							// Passes the event labels and ComponentBMIReport to LogGoAction and
							// runs it only after every preference above is written.
							new LogGoAction("bmi_submit","BMI","Submit",getActivity(),ComponentBMIReport.class,1).execute();
						
						}
						else
						{
							Toast.makeText(getActivity(), "身高体重输入错误", Toast.LENGTH_SHORT).show();
						}
					}
					catch(Exception e)
					{
						// Any exception thrown inside the validation block is only logged; no
						// toast is shown and nothing further is saved.
						loge(e);
					}
				}
				else
					Toast.makeText(getActivity(), "请先滑动转盘，设定您现在的体重", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public int topBannerLeft() {
		return 0;
	}

	@Override
	public int topBannerRight() {
		return 1;
	}

	public void setWeight()
	{
		// Accepted weights are one to three digits and within 20 to 300 inclusive. The digit check
		// comes first so Integer.valueOf is never called on "" or on a number too long for an int.
		// A rejected value clears the field, but resetUI still runs.
		if(etWeight.getText().toString().matches("\\d{1,3}")&&Integer.valueOf(etWeight.getText().toString())<=300&&Integer.valueOf(etWeight.getText().toString())>=20)
		{
			getData().putPreference("USER_WEIGHT_START", etWeight.getText().toString());

			// Reads back the value stored on the line above, so it equals the field text; the
			// default 60 only applies if that key is empty.
			int wx=Integer.valueOf(getData().getPreference("USER_WEIGHT_START","60"));
			int hx;
			// Height only needs to be digits here, not in range. BMI is kg divided by metres
			// squared: 60 kg and 160 cm give 60 / (1.6 × 1.6) = 23.4375, stored as "23.4".
			if(etHeigh.getText().toString().matches("\\d{1,3}"))
			{

				hx=Integer.valueOf(etHeigh.getText().toString());
				float BMI=(wx/(hx/100f*(hx/100f)));
				getData().putPreference("USER_BMI",String.format("%.1f",BMI));
			}
			
		}
		else
		{
			Toast.makeText(getActivity(), "体重输入错误", Toast.LENGTH_SHORT).show();
			etWeight.setText("");
		}
		resetUI();
	}
	
	public void setHeigh()
	{
		// Heights use the same rule as setWeight: one to three digits within 20 to 300 inclusive,
		// otherwise a toast is shown and the field is cleared.
		if(etHeigh.getText().toString().matches("\\d{1,3}")&&Integer.valueOf(etHeigh.getText().toString())<=300&&Integer.valueOf(etHeigh.getText().toString())>=20)
		{
			getData().putPreference("USER_HEIGH", etHeigh.getText().toString());

			// Mirrors setWeight with the roles swapped: the stored height is read back, the
			// default 160 applies only if the key is empty, and the weight field only needs to be
			// digits.
			int hx=Integer.valueOf(getData().getPreference("USER_HEIGH","160"));
			int wx;
			if(etWeight.getText().toString().matches("\\d{1,3}"))
			{

				wx=Integer.valueOf(etWeight.getText().toString());
				float BMI=(wx/(hx/100f*(hx/100f)));
				getData().putPreference("USER_BMI",String.format("%.1f",BMI));
			}
		}
		else
		{
			Toast.makeText(getActivity(), "身高输入错误", Toast.LENGTH_SHORT).show();
			etHeigh.setText("");
		}
		resetUI();
	}

	/**
	 * Stores each field's text only if it passes the one-to-three-digit, 20-to-300 rule. A field
	 * just cleared after a rejection therefore leaves its old preference in place. The dial is set
	 * to the start weight first and then to USER_WEIGHT if one exists, so a saved current weight
	 * wins.
	 */
	protected void resetUI() {
		
		if(etHeigh.getText().toString().matches("\\d{1,3}")&&Integer.valueOf(etHeigh.getText().toString())<=300&&Integer.valueOf(etHeigh.getText().toString())>=20)
		getData().putPreference("USER_HEIGH", etHeigh.getText().toString());
	
		if(etWeight.getText().toString().matches("\\d{1,3}")&&Integer.valueOf(etWeight.getText().toString())<=300&&Integer.valueOf(etWeight.getText().toString())>=20)
		getData().putPreference("USER_WEIGHT_START", etWeight.getText().toString());
		
		if(!getData().getPreference("USER_WEIGHT_START","").equals(""))
			this.dial.setScale(Integer.valueOf(getData().getPreference("USER_WEIGHT_START")),false);
		
		if(!getData().getPreference("USER_WEIGHT","").equals(""))
			this.dial.setScale(Integer.valueOf(getData().getPreference("USER_WEIGHT")),false);

	}

	
	
	@Override
	public void onResume() {
		super.onResume();

		// Fields are overwritten from preferences on each resume, so text that was never stored is
		// replaced.
		this.etWeight.setText(getData().getPreference("USER_WEIGHT_START", ""));
		this.etHeigh.setText(getData().getPreference("USER_HEIGH",""));
		
		
		tvTime.setText(getData().getPreference("PERGNANT_TIME", ""));
			
		if(getData().getPreference("USER_HEIGH").equals("")||getData().getPreference("USER_WEIGHT_START").equals(""))
			Toast.makeText(getActivity(), "点击上方的身高体重输入", Toast.LENGTH_SHORT).show();
		
		resetUI();
		
		
		// execute returns true on every path and does nothing when the context is null. The fades
		// only start while tvHint is VISIBLE. Once the first fade sets it GONE, later resumes skip
		// them and tvWeight stays visible.
		new ThreadAction(getActivity(),2500) {
			@Override
			public boolean execute(Context c) {
				if(c==null)
					return true;
				else
					if(tvHint.getVisibility()==View.VISIBLE)
					{
				if(getActivity()!=null)
					getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {				
						try
						{
							// The hint fades out (alpha 1 to 0) and tvWeight fades in (0 to 1). tvWeight is
							// only filled from the dial's scale and made visible when its fade
							// ends.
							tvHint.setAnimation(Granimator.makerVisibleMotion(tvHint, 0, 1000, 1, 0, new Action() {
								@Override
								public boolean execute() {
									tvHint.setVisibility(View.GONE);
									return true;
								}
							}));
							
							tvWeight.setAnimation(Granimator.makerVisibleMotion(tvWeight, 0, 1000, 0, 1, new Action() {
								@Override
								public boolean execute() {
									// The readout is filled from the dial here, at the end of its
									// fade, just before it becomes visible and unlocks the report
									// button.
									tvWeight.setText(String.valueOf(dial.getScale()));
									tvWeight.setVisibility(View.VISIBLE);
									return true;
								}
							}));
						}
						catch(Exception e)
						{
							
						}
					}
				});}
				
				
				return true;
			}
		};		
	}

	
	
	/**
	 * Builds a request to the url string resource plus "/User/EditUserInfo" with the user fields
	 * and a fixed fromAPP of "1", then hands it to AsyncMonCaller.immediate. No response is read
	 * here. An exception while building or sending is logged and otherwise ignored, so the caller
	 * carries on.
	 */
	protected void editUserInfo(String phone,String predictedBornTime,String nickName,String weight,String height,String eventAlert)
	{
		ApacheMon mon;
		try {
			mon = new ApacheMon(getResources().getString(R.string.url)+"/User/EditUserInfo")
			.put("userId",phone)
			.put("estimatedChildbirth",predictedBornTime)
			.put("nickname",nickName)
			.put("weight",weight)
			.put("height", height)
			.put("eventAlert", eventAlert)
			.put("fromAPP", "1");

			AsyncMonCaller.immediate(getActivity(), mon);
		} catch (Exception e) {
			loge(e);
		}	
	}
}
