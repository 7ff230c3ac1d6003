/*
 * Builds a fixed club information screen: a banner image, a panel with follow instructions and a
 * hotline panel whose call image dials a fixed number. The share button calls the inherited
 * share() and logs under getShareCategory(); the getShare… overrides return this screen's
 * category, launcher icon, promotional text, link and title.
 */
package cn.com.raltelix.mamacare;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import cn.com.raltelix.mamacare.log.RaltelixLogger;
import cn.com.raltelix.mamacare.view.ViewDesigner;

import grandroid.action.Action;
import grandroid.action.DialAction;

public class FrameSideClub extends FaceShare
{

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		// The returned banner layout is kept in the inherited llShare field.
		llShare = addTopBanner("惠有好孕", R.drawable.top_bar,
				setButtonEvent(maker.createImage(ImageView.class, R.drawable.back), new Action()
				{
					@Override
					public boolean execute()
					{
						finish();
						return true;
					}
				}),
				setButtonEvent(designer.createStyliseButton("  分 享", R.drawable.button_pink_s1, Typeface.BOLD), new Action()
				{

					@Override
					public boolean execute()
					{
						share();

						RaltelixLogger.log(FrameSideClub.this, "Menu_mamaclub", getShareCategory(), "Share");

						return true;
					}
				}));

		// Each add…Layout opens a nesting level and each escape closes the innermost one, so opens
		// and escapes below must stay balanced.
		maker.addColLayout(true, maker.layFW(1)).setGravity(Gravity.CENTER);

		maker.addImage(R.drawable.mamaclub_bg, maker.layFrameAbsolute(0, 0, 640, 382));

		maker.addColLayout(false, maker.layFF());
		maker.setScalablePadding(maker.getLastLayout(), 25, 25, 25, 25);

		maker.addImage(R.drawable.mamaclub_text2, maker.layAbsolute(0, 0, 584, 794));

		// ================================
		maker.addRowLayout(false, maker.layFW()).setGravity(Gravity.CENTER);
		maker.getLastLayout().setBackgroundResource(R.drawable.text_bg);
		maker.addColLayout(false, maker.layFW());

		maker.setScalablePadding(maker.getLastLayout(), 24, 16, 24, 0);

		maker.add(designer.createStyliseTextView("关注“惠氏妈妈俱乐部微信平台” ", 1, Config.COLOR_PINK),
				maker.layFW());

		maker.add(designer.createStyliseTextView("  ", 0, Config.COLOR_PINK));

		maker.add(designer.createStyliseTextView("更多精彩活动等待着您！", 0, Config.COLOR_TEXT), maker.layFW());

		maker.add(
				designer.createStyliseTextView(
						"关注方法：现在就打开微信=>通讯录=>添加朋友=>搜索号搜索\"mommyhub\"并点击关注", 0,
						Config.COLOR_DARK_GREY), maker.layFW()).setLineSpacing(8, 1f);
		// These two escapes close the text column and its row, going back to the outer column for
		// the hotline panel.
		maker.escape();

		maker.escape();
		// ===============================

		maker.addRowLayout(false, maker.layFW()).setGravity(Gravity.CENTER);
		maker.getLastLayout().setBackgroundResource(R.drawable.text_bg);
		maker.addColLayout(false, maker.layFW());

		maker.setScalablePadding(maker.getLastLayout(), 24, 16, 24, 0);

		maker.add(designer.createStyliseTextView("立即拨打“惠氏妈妈俱乐部关爱热线”", 1, Config.COLOR_ORANGE), maker.layFW());
		maker.add(designer.createStyliseTextView("寻求咨询了解更多！", 0, Config.COLOR_TEXT), maker.layFW());

		maker.addColLayout(false, maker.layFW()).setGravity(Gravity.CENTER);

		// Kept in iv so the click listener can be attached once the layout is finished.
		ImageView iv = maker.addImage(R.drawable.mamaclub_call, maker.layAbsolute(0, 30, 328, 108));
		maker.setScalablePadding(iv, 0, 0, 0, 20);

		maker.escape();

		// ===============================

		maker.escape();
		maker.escape();
		maker.escape();
		maker.escape();

		iv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The tap is logged under the MamaClub category before the dial action runs.
				RaltelixLogger.log(FrameSideClub.this, "Menu_mamaclub", "MamaClub", "Hot_Line");

				new DialAction(FrameSideClub.this, "", "4000000000").execute();
			}
		});
	}

	@Override
	protected String getShareCategory()
	{
		return "MamaClub";
	}

	@Override
	protected Bitmap getShareBitmap()
	{
		return fixBitmp(ViewDesigner.getResBitmap(this, "ic_launcher"));
	}

	@Override
	protected String getShareContext()
	{
		return "孕期均衡营养超实用的小帮手——“惠有好孕”！教你孕期怎么吃，吃多少，才对宝宝好！助你控制体重BMI，产后迅速变身辣妈！还有神秘功能让老公围着你团团转！现在下载还有更多惊喜";
	}

	@Override
	protected String getShareUrl()
	{
		return "http://www.app-share.example/wap/app.aspx";
	}

	@Override
	protected String getShareTitle()
	{
		return "惠氏妈妈俱乐部";
	}
}
