package cn.com.raltelix.mamacare;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.raltelix.mamacare.service.AlarmService;

import grandroid.action.Action;
import grandroid.action.GoAction;

/**
 * The main screen: a banner, the components in the container of id 1, and a side menu that
 * opens them and the side screens. The "channel" extra picks the component: 1 nutrition, 2 BMI,
 * 3 walk, 4 forty weeks, 5 daily; 0 or none opens nutrition.
 */
public class FrameMainLayout extends FaceShare {
	public static final int CONTAINER = 1;
	public static Button btnShare;
	static ImageView btnLeft;
	static int leftMode;
	LinearLayout llMenu;

	static final String[] MENU = { "均衡营养", "体重控制", "好孕开走", "每周变化", "每日好孕", "个人设置", "惠氏妈妈俱乐部", "惠氏产品" };
	static final Class<?>[] TARGET = { ComponentNutritious.class, ComponentBMI.class, ComponentWalk.class,
			ComponentFourtyWeek.class, ComponentDaily.class, FrameSideUser.class, FrameSideClub.class,
			FrameSideProduct.class };

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		btnLeft = setButtonEvent(maker.createImage(ImageView.class, R.drawable.menu), new Action() {
			@Override
			public boolean execute() {
				// Left 1 is the report's back button, which returns to the weight input.
				if (leftMode == 1)
					new GoAction(FrameMainLayout.this, ComponentBMI.class, CONTAINER).execute();
				else
					llMenu.setVisibility(llMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				return true;
			}
		});
		// Until the first share the button keeps another look; FaceShare switches it afterwards.
		btnShare = setButtonEvent(designer.createStyliseButton("  分 享",
				getData().getPreference("share", "false").equals("true") ? R.drawable.button_pink_s1
						: R.drawable.button_gold_s, Typeface.BOLD), new Action() {
			@Override
			public boolean execute() {
				share();
				return true;
			}
		});
		llShare = addTopBanner("惠有好孕", R.drawable.top_bar, btnLeft, btnShare);

		maker.addFrame(maker.layFF());
		maker.addFrame(maker.layFrameFF()).setId(CONTAINER);
		maker.escape();
		llMenu = maker.addColLayout(false, maker.layFrameAbsolute(0, 0, 320, -1, Gravity.LEFT));
		llMenu.setBackgroundColor(Color.WHITE);
		llMenu.setVisibility(View.GONE);
		for (int i = 0; i < MENU.length; i++) {
			final int item = i;
			setButtonEvent(maker.add(designer.createStyliseTextView(MENU[i], 2, Config.COLOR_PINK, Gravity.CENTER_VERTICAL),
					maker.layAbsolute(0, 0, 320, 88)), new Action() {
				@Override
				public boolean execute() {
					llMenu.setVisibility(View.GONE);
					if (item < 5)
						new GoAction(FrameMainLayout.this, TARGET[item], CONTAINER).execute();
					else
						new GoAction(FrameMainLayout.this, TARGET[item]).execute();
					return true;
				}
			});
		}
		maker.escape();
		maker.escape();

		showChannel(getIntent().getIntExtra("channel", 0));
		// resetAlarm creates the default reminders; onResume's start of the service schedules them.
		resetAlarm();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return (from settings too) reschedules the stored reminders that are switched on.
		startService(new Intent(this, AlarmService.class));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Channel 0 here comes from the walk notification, which returns to the current component.
		if (intent.getIntExtra("channel", 0) != 0)
			showChannel(intent.getIntExtra("channel", 0));
	}

	void showChannel(int channel) {
		new GoAction(this, TARGET[channel >= 1 && channel <= 5 ? channel - 1 : 0], CONTAINER).execute();
	}

	public static void setLeftBtn(int mode) {
		leftMode = mode;
		btnLeft.setImageResource(mode == 1 ? R.drawable.back : R.drawable.menu);
	}

	public static void setRightBtn(int mode) {
		btnShare.setVisibility(mode == 0 ? View.VISIBLE : View.INVISIBLE);
	}

	Fragment current() {
		return getFragmentManager().findFragmentById(CONTAINER);
	}

	@Override
	protected String getShareTitle() {
		return Config.TITLE;
	}

	@Override
	protected String getShareContext() {
		return "孕期均衡营养超实用的小帮手——“惠有好孕”！教你孕期怎么吃，吃多少，才对宝宝好！助你控制体重BMI，产后迅速变身辣妈！还有神秘功能让老公围着你团团转！现在下载还有更多惊喜";
	}

	@Override
	protected String getShareCategory() {
		Fragment f = current();
		if (f instanceof ComponentNutritious)
			return "Diet";
		if (f instanceof ComponentWalk)
			return "Sports";
		if (f instanceof ComponentFourtyWeek)
			return "Nutrition";
		if (f instanceof ComponentDaily)
			return "Information";
		return "BMI";
	}

	@Override
	protected Bitmap getShareBitmap() {
		return fixBitmp(current().getView());
	}

	@Override
	protected String getShareUrl() {
		return "http://www.app-share.example/wap/app.aspx";
	}
}
