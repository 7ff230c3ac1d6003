/*
 * An activity screen about one nutrient, chosen by the intent's id from 0 to 5, with three tabs:
 * an intake analysis with an animated ring and product suggestions, a list of ingredients rich in
 * that nutrient, and a list of dishes that can be ticked. onCreate reads the extras, fills the
 * nutrient's title, text, colour and unit, and loads the products and both food lists once. It
 * then builds the header, the tab strip, the main container and a hidden share overlay. Each tab
 * click calls createTabContent, which empties llMain and rebuilds that page from the shared
 * fields. Ticked dishes can be saved to the user's own foods or sent by SMS or WeChat, and a
 * WeChat share that succeeds fetches server text that opens the Weibo share dialog.
 */
package cn.com.raltelix.mamacare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.raltelix.mamacare.log.LogGoAction;
import cn.com.raltelix.mamacare.log.RaltelixLogger;
import cn.com.raltelix.mamacare.model.Food;
import cn.com.raltelix.mamacare.model.FoodMine;
import cn.com.raltelix.mamacare.model.Product;
import cn.com.raltelix.mamacare.util.CopyWriter;
import cn.com.raltelix.mamacare.view.PeriodicView;
import cn.com.raltelix.mamacare.view.ViewDesigner;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

import grandroid.action.Action;
import grandroid.action.AsyncAction;
import grandroid.action.DialAction;
import grandroid.action.GoAction;
import grandroid.action.SendSMSAction;
import grandroid.adapter.ObjectAdapter;
import grandroid.database.GenericHelper;
import grandroid.net.ApacheMon;
import grandroid.view.LayoutMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FrameNutritiousPeriodic extends FacePergnantAnimated {

	/**
	 * Container for the current tab page; createTabContent removes all its children before it adds
	 * the new page.
	 */
	LinearLayout llMain;

	/**
	 * Bottom popup holding the SMS and WeChat buttons. It is built only by the dish tab, so it
	 * stays null until that tab is first shown, and each rebuild of the tab replaces it.
	 */
	LinearLayout llRun;
	/**
	 * Dim layer under the popup on the dish tab. It is shown and hidden together with llRun, and
	 * tapping it closes both.
	 */
	LinearLayout llMask;
	ImageView ivProduct1;
	LinearLayout llProduct1;
	LinearLayout llProduct2;
	TextView tvProductName1;
	TextView tvProductName2;
	TextView tvProductUnit1;
	TextView tvProductUnit2;
	TextView tvProductLocation1;
	TextView tvProductLocation2;
	ImageView ivProduct2;
	/**
	 * Full-screen overlay laid over the whole content by addContentView. It holds a dim layer and
	 * the share dialog, and stays GONE until getMarketingTextList gets non-empty text.
	 */
	FrameLayout maskLayout;

	String formName;

	/**
	 * Index of the selected tab. It starts at 0 to match ivTag[0], the only highlight image left
	 * visible at startup.
	 */
	int lastTag = 0;
	/**
	 * The tvTag, ivTag and tag arrays run in parallel by page index: 0 analysis, 1 ingredients, 2
	 * dishes.
	 */
	TextView[] tvTag = new TextView[3];
	ImageView[] ivTag = new ImageView[3];
	ImageView[] tag = new ImageView[3];
	int periodicId;
	/**
	 * Amount already taken, read from the intent and shown as the ring's filled part and as the
	 * large number on the analysis tab.
	 */
	int num;
	int week;

	/**
	 * The switch in onCreate sets color, content, title and unit from the nutrient id. They keep
	 * these defaults when the id is outside 0 to 5.
	 */
	int color = 0;
	String content = "";
	String title = "";
	String unit;

	/**
	 * Ring drawn on the analysis tab. The animation runnable reads it and skips its work while it
	 * is null.
	 */
	PeriodicView view;

	/**
	 * periodicColumn names the food-table column for this nutrient and is used in both list
	 * queries and in each ingredient row's amount. periodicKey is passed with the pregnancy week
	 * to CopyWriter to get the recommended amount.
	 */
	String periodicColumn;
	String periodicKey;

	/**
	 * Loaded once in onCreate and reused on every tab rebuild, so dish ticks kept on these Food
	 * objects survive switching tabs.
	 */
	List<Food> listDish;
	List<Food> listStuff;

	/**
	 * First line of the share dialog. The marketing text from the server replaces its default
	 * wording.
	 */
	TextView tvWord;

	/**
	 * One share controller for every share button. Each click sets its own media on it before
	 * postShare, because the controller holds a single current share content.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Bundle.getInt returns 0 for a missing key, so an intent without "id" shows the folate
		// entry and a missing "num" shows zero intake.
		Bundle bundle = getIntent().getExtras();

		GenericHelper<Product> helperProduct = new GenericHelper<Product>(fd,
				Product.class);

		// bundle中是id，num是已摄入量，week周数
		periodicId = bundle.getInt("id");
		num = bundle.getInt("num");
		week = bundle.getInt("week");
		unit="mg";
		// This expects id 0 to 5. Any other value keeps the defaults set above (unit mg, empty
		// title and content, color 0) and leaves formName, periodicColumn and periodicKey null.
		switch (periodicId) {
		case 0:// 叶酸 1
			formName = "Nutrition_FOLATE_";
			periodicColumn = "folacin";
			periodicKey = "PERIODIC_BC";
			title = "叶酸";
			color = Config.COLOR_PERIODIC_BC;
			content = "叶酸是孕期特别重要的营养素，孕早期缺乏可引起流产、脑和神经管畸形等。"
					+ "研究已经证明，补充叶酸可有效预防胎儿神经管畸形。胎宝宝的神经管发育最早，"
					+ "孕第2周就开始分化发育，而此时几乎所有的妇女还不知道自己怀孕，所以从计划"
					+ "怀孕前开始补充叶酸对预防宝宝神经管畸形至关重要。中国营养学会推荐孕妇叶酸"
					+ "补充量为0.6-1mg/d，但相比0.4-0.75mg的叶酸，1mg的叶酸补充量更有效预防宝宝"
					+ "神经管畸形。叶酸可来源于肝脏、豆类和深绿色叶菜，但食物叶酸的生物利用率"
					+ "仅为补充剂的50%，因此建议补充含叶酸的复合维生素。";
			unit="\u03bcg";
			break;
		case 1:// dha 2
			formName = "Nutrition_DHA_";
			periodicColumn = "dha";
			periodicKey = "PERIODIC_DHA";
			title = "DHA";
			color = Config.COLOR_PERIODIC_DHA;
			content = "DHA(二十二碳六烯酸)是一种对人体非常重要的不饱和脂肪酸，是大脑和视网膜的重要构成成分。"
					+ "宝宝从胎中到两岁是脑、眼发育最关键的黄金期，且胎宝宝的脑、眼发育非常早。怀孕3周"
					+ "左右，宝宝的大脑开始发育；孕4周左右，宝宝的眼睛初具雏形。而妈妈是胎宝宝DHA的唯一"
					+ "提供者。因此孕期DHA的摄入极为重要，需要及早补充DHA来满足宝宝的生长发育。"
					+ "联合国粮农组织等多家权威机构共同推荐，孕期和哺乳期妇女应至少摄入200mg DHA/天。"
					+ "日常膳食中，鱼、鱼油、虾和鸡蛋黄中含有部分DHA，但我国的饮食习惯很难摄入足量DHA，"
					+ "因此建议额外补充高品质的DHA。";
			break;
		case 2:// 钙 3
			formName = "Nutrition_GA_";
			periodicColumn = "calcium";
			periodicKey = "PERIODIC_CA";
			title = "钙";
			color = Config.COLOR_PERIODIC_CA;
			content = "妈妈的伟大不仅表现在忍受怀胎十月的各种不适，而且为了胎宝宝骨骼、牙齿的生长，"
					+ "伟大的妈妈们还消耗了体内大量钙质，使自己一度处于低钙状态，引起腰背疼痛和小腿"
					+ "抽筋的症状。而我国育龄妇女的营养调查表明，钙摄入量普遍偏低，远远低于孕期"
					+ "需要量。因此，孕妇需要补钙。中国营养学会推荐孕早期适宜摄入量为800mg/d，"
					+ "孕中期为1000mg/d，孕晚期为1200mg/d。钙的最好来源是奶及奶制品、豆制品，"
					+ "孕妈妈可以适当增加摄入量。人体摄入的钙必须是可溶性的钙离子才能被吸收，"
					+ "并且这个过程依赖维生素D等营养素。因此孕妇在改善膳食的基础上，建议在医生"
					+ "指导下适当选择营养素补充剂补充优质钙，如孕产妇专用的复方多维元素片。充"
					+ "裕的钙摄入，不仅对妈妈健康具有保护作用，而且有利于胎儿的骨骼发育。";
			break;
		case 3:// 蛋白 4
			formName = "Nutrition_PROTEIN_";
			periodicColumn = "protein";
			periodicKey = "PERIODIC_PRO";
			title = "蛋白质";
			color = Config.COLOR_PERIODIC_PRO;
			content = "娇弱的胎宝宝早期肝脏未发育成熟，不能产生足够的蛋白质，因此都需从妈妈体内"
					+ "摄取。虽然准妈的身体已经做出相应的调整来增加体内蛋白质储备，但胎盘、乳房、"
					+ "羊水及血容量的扩张生长等都需要消耗蛋白质。蛋白质-能量不足可导致胎宝宝宫内"
					+ "发育迟缓，体型偏小，出生后发病率及死亡率均增高。传统饮食中谷类蛋白质的利"
					+ "用率其实是较低的，难道要放开腰带吃满所需的蛋白量？当然不，我们提倡优质蛋白"
					+ "的补充。建议孕早、中、晚期膳食蛋白质增加值分别为5g/d, 15g/d, 20g/d。";
			unit="g";
			break;
		case 4:// 铁 5
			formName = "Nutrition_FE_";
			periodicColumn = "iron";
			periodicKey = "PERIODIC_FE";
			title = "铁";
			color = Config.COLOR_PERIODIC_FE;
			content = "孕期对各种营养的需求都大大增加，尤其是铁，远远超过了大部分妈妈的储存铁量。"
					+ "除了维持自身的需要和满足胎儿迅速增长的需求，孕妈妈还需要摄入足量的铁为新生"
					+ "儿提供所需，减少6个月内宝宝的贫血。孕期缺铁影响胎宝宝脑发育，对智力发育产"
					+ "生不可逆性影响。因此孕期补铁非常重要，中国营养学会推荐孕早期、中期和晚期"
					+ "的适宜摄入量分别为20mg/d，25mg/d，35mg/d。日常膳食中，动物血、肝脏等含有"
					+ "丰富的铁，但膳食中铁的利用率很低，建议增加铁补充剂。补充的最佳时间在两餐"
					+ "之间，而且要避免与咖啡和茶同时服用。";
			break;
		case 5:// 卡路里 6
			formName = "Nutrition_ENERGY_";
			periodicColumn = "calory";
			periodicKey = "PERIODIC_CAL";
			title = "能量";
			color = Config.COLOR_PERIODIC_CAL;
			content = "怀孕了，就不要再嫌弃我们的能量同学啦！它不仅提供胎宝宝生长所需能量，"
					+ "同时也提供孕妈妈子宫、胎盘增长消耗的能量，此外还储备一些供产后泌乳所用。"
					+ "苗条的孕妈妈不要再特意保持身材，适宜体重增加可以防止胎宝宝宫内生长缓慢。"
					+ "已经丰满的孕妈妈需要改进膳食质量结合适当的运动，胎宝宝也不喜欢太多卡同学"
					+ "包围（巨大儿），并且对孕妈妈也有好处哦，可降低分娩时并发症的危险性以及产后"
					+ "身材的恢复。中国营养学会推荐孕中期后能量在非孕期基础上增加200kcal/天。由于"
					+ "孕期对营养素需要的增加大于对能量的增加，通过膳食补充营养素极易引起体重的"
					+ "过多增长。因此建议在保证适宜能量摄入的基础上适当选择复合营养元素补充剂。";
			unit="kcal";
			break;
		default:
			break;
		}

		// 根据卡路里摄入量，决定推荐的产品
		product1 = helperProduct.selectSingle("WHERE id=2");
		// A missing preference reads as "0" and so counts as below 100. A value below 100 picks
		// product id 1 and a value above 100 picks id 3. Exactly 100 leaves product2 null, so the
		// analysis tab draws a single product card. A non-numeric stored value makes
		// Integer.valueOf throw.
		if (Integer.valueOf(getData().getPreference("PERIODIC_CAL_PERCENT", "0")).intValue()<100) {
			product2 = helperProduct.selectSingle("WHERE id=1");
		} else if (Integer.valueOf(getData().getPreference("PERIODIC_CAL_PERCENT", "0")).intValue()>100) {
			product2 = helperProduct.selectSingle("WHERE id=3");
		}

		// 菜肴和食材列表
		GenericHelper<Food> helperFood = new GenericHelper<Food>(fdFood,
				Food.class);
		// periodicColumn is inserted as a column name, both to keep foods that contain the
		// nutrient and to sort the richest first, with sort as the tie-breaker. It must match a
		// column of the food table. food_type 1 fills the dish list and 0 the ingredient list.
		listDish = helperFood.select("WHERE food_type=1 AND " + periodicColumn
				+ ">0 ORDER BY " + periodicColumn+" DESC, sort ASC", 0, 50);
		listStuff = helperFood.select("WHERE food_type=0 AND " + periodicColumn
						+ ">0 ORDER BY " + periodicColumn+" DESC, sort ASC ", 0, 50);

		// 头部
		addTopBanner(title, R.drawable.tab3,
				setButtonEvent(maker.createImage(ImageView.class,
						R.drawable.back), new Action() {

					@Override
					public boolean execute() {
						finish();
						return true;
					}
				}), null);
		// 第二栏
		maker.addFrame(maker.layAbsolute(0, 0, 640, 82));
		// Tab strip: three overlapping 244-wide images at x 0, 200 and 400. In the frame the ones
		// added later sit on top, so tab 1 overlaps both neighbours. Highlight images in the same
		// positions are toggled to show the selected tab.
		maker.getLastLayout().setBackgroundColor(Config.COLOR_GREY);
		tag[2] = maker.addImage(R.drawable.tag_1,
				maker.layFrameAbsolute(400, 0, 244, 80));
		tag[2].setScaleType(ScaleType.FIT_XY);
		tag[0] = maker.addImage(R.drawable.tag_1,
				maker.layFrameAbsolute(0, 0, 244, 80));
		tag[0].setScaleType(ScaleType.FIT_XY);
		tag[1] = maker.addImage(R.drawable.tag_1,
				maker.layFrameAbsolute(200, 0, 244, 80));
		tag[1].setScaleType(ScaleType.FIT_XY);
		ivTag[2] = maker.addImage(R.drawable.tag_2,
				maker.layFrameAbsolute(400, 0, 244, 80));
		ivTag[2].setVisibility(View.INVISIBLE);
		ivTag[2].setScaleType(ScaleType.FIT_XY);
		ivTag[0] = maker.addImage(R.drawable.tag_2,
				maker.layFrameAbsolute(0, 0, 244, 80));
		ivTag[0].setScaleType(ScaleType.FIT_XY);
		ivTag[1] = maker.addImage(R.drawable.tag_2,
				maker.layFrameAbsolute(200, 0, 244, 80));
		ivTag[1].setVisibility(View.INVISIBLE);
		ivTag[1].setScaleType(ScaleType.FIT_XY);
		tvTag[2] = maker.add(designer.createStyliseTextView("相关菜肴", 1,
				Config.COLOR_DARK_GREY, Gravity.CENTER), maker.layFrameAbsolute(
				400, 0, 244, 80));
		tvTag[1] = maker.add(designer.createStyliseTextView("相关食材", 1,
				Config.COLOR_DARK_GREY, Gravity.CENTER), maker.layFrameAbsolute(
				200, 0, 244, 80));
		tvTag[0] = maker.add(designer.createStyliseTextView("摄取分析", 1,
				Config.COLOR_DARK_GREY, Gravity.CENTER), maker.layFrameAbsolute(
				0, 0, 244, 80));
		maker.addImage(R.drawable.bar_shadow,
				maker.layFrameAbsolute(0, 0, 640, 9)).setScaleType(
				ScaleType.FIT_XY);
		maker.escape();

		// 主内容器
		llMain = maker.addColLayout(false, maker.layFW(1));
		// 添加第一页内容和动画
		createTabContent(llMain, 0);
		maker.escape();

		// The overlay's children share one frame: the dim mask fills it and the dialog is centred
		// above it. Tapping the mask closes the overlay.
		maskLayout=new FrameLayout(this);
		LinearLayout mask=new LinearLayout(this);		
		mask.setBackgroundColor(Color.argb(102, 0, 0, 0));
		maskLayout.addView(mask, maker.layFrameFF());
		maskLayout.setVisibility(View.GONE);
		// 做一个分享用的dialog
		LinearLayout dialog = new LinearLayout(this);
		dialog.setGravity(Gravity.CENTER);
		// Setting even a null listener makes the dialog clickable on Android. It therefore takes
		// taps inside its area, and they do not fall through to the mask, which would close the
		// overlay.
		dialog.setOnClickListener(null);
		dialog.setOrientation(LinearLayout.VERTICAL);
		maker.setScalablePadding(dialog, 40, 40, 40, 40);
		dialog.setBackgroundResource(R.drawable.dialogue_bg);
		{
			tvWord = designer
					.createStyliseTextView(
							"孕妈看过来！使用“奶爸快跑”，分享成功有机会赢取3D打印的孕照哦！",
							1, Config.COLOR_PINK);
			dialog.addView(tvWord, maker.layFW());
		}
		{
			dialog.addView(designer.createStyliseTextView(" ", 3,
					Config.COLOR_TEXT, Gravity.CENTER), maker.layFW());
			dialog.addView(designer.createStyliseTextView("立即分享到", 2,
					Config.COLOR_TEXT, Gravity.CENTER), maker.layFW());
			dialog.addView(designer.createStyliseTextView(" ", 1,
					Config.COLOR_TEXT, Gravity.CENTER), maker.layFW());

			LinearLayout btnSina = new LinearLayout(this);
			btnSina.setOrientation(LinearLayout.HORIZONTAL);
			btnSina.setGravity(Gravity.CENTER);
			btnSina.setBackgroundResource(R.drawable.dialogue_button);
			btnSina.addView(maker.createImage(ImageView.class,
					R.drawable.dialogue_icon1), maker.layAbsolute(0, 0, 82, 66));
			btnSina.addView(designer.createStyliseTextView("新浪微博", 2,
					Color.rgb(193, 39, 45), Gravity.CENTER),
					maker.layWF(0));
			// Sets the Sina text as the controller's media and posts it. The overlay is hidden
			// right after postShare returns, whatever the outcome, and any exception is only
			// logged.
			btnSina.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						SinaShareContent sinaContent = new SinaShareContent();
						sinaContent
								.setShareContent("新技能Get！秘密武器——“惠有好孕” ，轻松指挥、简单指令让奶爸乐此不疲！3D打印孕照我来啦~ @星语孕育社 http://www.share-app.example/wap/app.aspx");
						mController.setShareMedia(sinaContent);
						mController.postShare(FrameNutritiousPeriodic.this,
								SHARE_MEDIA.SINA, null);
					} catch (Exception e) {
						loge(e);
					}
					maskLayout.setVisibility(View.GONE);
				}
			});

			dialog.addView(btnSina, maker.layFW());

			LinearLayout btnTencent = new LinearLayout(this);
			btnTencent.setOrientation(LinearLayout.HORIZONTAL);
			btnTencent.setGravity(Gravity.CENTER);
			btnTencent.setBackgroundResource(R.drawable.dialogue_button);
			btnTencent.addView(maker.createImage(ImageView.class,
					R.drawable.dialogue_icon2), maker.layAbsolute(0, 0, 82, 66));
			btnTencent.addView(designer.createStyliseTextView("腾讯微博", 2,
					Color.rgb(31, 178, 255), Gravity.CENTER),
					maker.layWF(0));
			// Same flow as the Sina button, but with Tencent Weibo content and platform.
			btnTencent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						TencentWbShareContent tencentContent = new TencentWbShareContent();
						tencentContent
								.setShareContent("新技能Get！秘密武器——“惠有好孕” ，轻松指挥、简单指令让奶爸乐此不疲！3D打印孕照我来啦~ #星语孕育社# http://www.share-app.example/wap/app.aspx");
						mController.setShareMedia(tencentContent);
						mController.postShare(FrameNutritiousPeriodic.this,
								SHARE_MEDIA.TENCENT, null);
					} catch (Exception e) {
						loge(e);
					}
					maskLayout.setVisibility(View.GONE);
				}
			});

			dialog.addView(btnTencent, maker.layFW());
		}
		maskLayout.addView(dialog, maker.layFrameAbsolute(0, 0, 444, 568,
				Gravity.CENTER));

		addContentView(maskLayout, maker.layFF());
		mask.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				maskLayout.setVisibility(View.GONE);
			}
		});
		// 设置导航响应事件
		for (int i = 0; i < tag.length; i++) {
			final int fi = i;
			tag[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (lastTag != fi) {
						tvTag[lastTag].setTextColor(Config.COLOR_DARK_GREY);
						ivTag[lastTag].setVisibility(View.INVISIBLE);
						tvTag[fi].setTextColor(Config.COLOR_ORANGE);
						ivTag[fi].setVisibility(View.VISIBLE);
						createTabContent(llMain, fi);
						lastTag = fi;
					}
				}
			});
		}
		
		// Registers WeChat support and the Sina and Tencent single-sign-on handlers.
		// onActivityResult looks these handlers up by request code to finish authorisation.
		String weixinAppID = "YOUR_WEIXIN_APP_ID";
		String contentUrl = "https://www.member-club.example/member-club";
		mController.getConfig().supportWXPlatform(this, weixinAppID, contentUrl);
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
	}

	/**
	 * 
	 * @param llMain
	 * @param page
	 *            0-摄取分析1-食材2-菜肴
	 */
	@SuppressWarnings("deprecation")
	protected void createTabContent(LinearLayout llMain, int page) {
		// Every call rebuilds the page from scratch: old views, listeners and the dish tab's llRun
		// and llMask are dropped and recreated.
		llMain.removeAllViews();
		switch (page) {
		case 0:// 摄取分析
		{
			// 上段圆环已摄入
			int intake = num;
			// 应摄入量
			int intakeTotal = CopyWriter.getPeriodicNeeded(
					getUserPergnantWeek(), periodicKey);

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			// A local LayoutMaker builds this page inside a detached layout. Each container it
			// opens is closed by a matching escape, so the escapes below must stay in balance with
			// the opens.
			LayoutMaker maker = new LayoutMaker(this, layout, false);
			maker.addColLayout(true, maker.layFW(1)).setGravity(Gravity.CENTER);
			maker.addRowLayout(false, maker.layAbsolute(0, 30, 640, 340))
					.setGravity(Gravity.CENTER);
			maker.getLastLayout().setBackgroundColor(color);
			
			maker.addColLayout(false, maker.layWF(1)).setGravity(Gravity.CENTER);
			// The last argument is false only for the energy entry (id 5).
			view=new PeriodicView(this, xratio, "", color, Config.COLOR_DARK_RED, periodicId!=5);
			maker.add(view.create(this, maker, designer),
					maker.layAbsolute(0, 0, 180, 180));
			view.setPercent(Math.round(intake*100f/intakeTotal));
			maker.escape();
			maker.addColLayout(false, maker.layWF(1)).setGravity(Gravity.CENTER);
			{
				// Picks the size argument for the large intake number from the screen height
				// divided by xratio: 1137 or more gives 100, and every lower height gives 4.
				int scale=100;
				if (da.getHeight() / xratio >=1137) {
					scale=100;
				} else if (da.getHeight() / xratio > 960) {
					scale=4;
				} else {
					scale=4;
				}
				maker.add(designer.createStyliseTextView(title, 3, Color.WHITE));
				maker.add(designer.createStyliseTextView("已摄入", 0, Color.WHITE));
				maker.addRowLayout(false, maker.layFW());
				maker.add(designer.createStyliseTextView(intake + " ", scale, Color.WHITE));
				maker.add(designer.createStyliseTextView(unit, 3, Color.WHITE));
				maker.escape();
				maker.add(designer.createStyliseTextView("应摄入"
						+ intakeTotal + unit, 1, Color.WHITE));
			}
			maker.escape();
			maker.escape();
			maker.addColLayout(false, maker.layAbsolute(0, 30, 596, LayoutParams.WRAP_CONTENT))
					.setGravity(Gravity.CENTER);
			maker.getLastLayout().setBackgroundResource(
					R.drawable.text_bg);
			maker.addColLayout(false, maker.layFW());
			maker.setScalablePadding(maker.getLastLayout(), 24, 16, 24, 0);
			maker.add(
					designer.createStyliseTextView("营养元素详细 ─ " + title + "介绍", 2,
							Config.COLOR_DARK_GREY, Gravity.CENTER), maker.layFW());
			maker.add(designer.createStyliseTextView(" ", 0,
					Config.COLOR_DARK_GREY, Gravity.CENTER), maker.layFW());
			TextView tv=maker.add(
					designer.createStyliseTextView(content, 1,
							Config.COLOR_DARK_GREY));
			tv.setLineSpacing(10f, 1f);
			maker.escape();
			maker.escape();
			maker.addColLayout(false, maker.layAbsolute(0, 0, 596, LayoutParams.WRAP_CONTENT))
					.setGravity(Gravity.CENTER);
			maker.getLastLayout().setBackgroundResource(
					R.drawable.text_bg);
			maker.addColLayout(false, maker.layFW());
			maker.setScalablePadding(maker.getLastLayout(), 24, 16, 24, 0);

			maker.add(
					designer.createStyliseTextView("星语推荐您合适的营养补充品，是照顾宝宝的最佳选择！",
							2, Config.COLOR_PINK), maker.layFW());
			maker.add(designer.createStyliseTextView("  ", 0,
					Config.COLOR_PINK));
			// First recommendation card. product1 is always the product with id 2, loaded in
			// onCreate. The card reads its image, name, place and size from that record, so a
			// missing row would fail here.
			llProduct1 = maker
					.addRowLayout(false, maker.layAbsolute(0, 0, 494, 235));
			llProduct1.setGravity(Gravity.CENTER);
			maker.getLastLayout().setBackgroundColor(Config.COLOR_PINK);
			ivProduct1 = maker.addImage(
					ViewDesigner.getResBitmap(this, product1.getImageName()),
					maker.layAbsolute(10, 0, 200, 235));
			maker.addColLayout(false, maker.layWF(1)).setGravity(Gravity.CENTER);
			tvProductName1 = maker.add(designer
					.createStyliseTextView(product1.getName(), 28, Color.WHITE),
					maker.layFW());
			maker.add(designer.createStyliseTextView("", 0, Color.WHITE));
			tvProductLocation1 = maker.add(
					designer.createStyliseTextView(product1.getLocale(), 1,
							Color.WHITE), maker.layFW());
			tvProductUnit1 = maker.add(
					designer.createStyliseTextView(product1.getSize(), 1,
							Color.WHITE), maker.layFW());
			maker.escape();
			maker.escape();
			// The second card is drawn only when the calorie percentage chose a product2.
			if(product2!=null){
				llProduct2 = maker
					.addRowLayout(false, maker.layAbsolute(0, 26, 494, 235));		
				llProduct2.setGravity(Gravity.CENTER);
				maker.getLastLayout().setBackgroundColor(Config.COLOR_PINK);
				ivProduct2 = maker.addImage(
					ViewDesigner.getResBitmap(this, product2.getImageName()),
					maker.layAbsolute(10, 0, 200, 235));
				maker.addColLayout(false, maker.layWF(1)).setGravity(Gravity.CENTER);
				tvProductName2 = maker.add(designer
					.createStyliseTextView(product2.getName(), 28, Color.WHITE),
					maker.layFW());
				maker.add(designer.createStyliseTextView("", 0, Color.WHITE));
				tvProductLocation2 = maker
					.add(designer.createStyliseTextView(product2.getLocale(),
						1, Color.WHITE), maker.layFW());
				tvProductUnit2 = maker.add(
					designer.createStyliseTextView(product2.getSize(), 1,
							Color.WHITE), maker.layFW());
				maker.escape();
				maker.escape();
			}
			maker.escape();

			// Opens the product screen with a bracketed id list of the cards shown, for example
			// "(2,1)" or "(2)" when product2 is null.
			maker.getLastLayout().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new GoAction(FrameNutritiousPeriodic.this, FrameSideProduct.class)
					.addBundleObject("ids", "("+product1.getId()+(product2==null?"":("," + product2.getId()))+")")
					.execute();					
				}
			});
			
			maker.escape();
			
			
			maker.addColLayout(false, maker.layAbsolute(0, 0, 596, LayoutParams.WRAP_CONTENT))
			.setGravity(Gravity.CENTER);
	maker.getLastLayout().setBackgroundResource(
			R.drawable.text_bg);
	maker.addColLayout(false, maker.layFW());
	maker.setScalablePadding(maker.getLastLayout(), 24, 16, 24, 0);
	maker.add(designer.createStyliseTextView("关注“星语孕育社微信平台” ",
				2, Config.COLOR_PINK), maker.layFW());
	maker.add(designer.createStyliseTextView("  ", 0, Config.COLOR_PINK));
	maker.add(designer.createStyliseTextView("更多精彩活动等待着您！", 1, Config.COLOR_TEXT),maker.layFW());
		// Plain instructions for following the WeChat account, with slightly wider line spacing.
		String st="关注方法：现在就打开微信=>通讯录=>添加朋友=>搜索号搜索\"xingyuhome\"并点击关注";
		TextView tvSt=maker.add(designer.createStyliseTextView(st, 1,	Config.COLOR_DARK_GREY), maker.layFW());
		tvSt.setLineSpacing(8, 1);
	maker.escape();
	maker.escape();
			
			
			maker.addColLayout(false, maker.layAbsolute(0, 0, 596, LayoutParams.WRAP_CONTENT))
					.setGravity(Gravity.CENTER);
			maker.getLastLayout().setBackgroundResource(
					R.drawable.text_bg);
			maker.addColLayout(false, maker.layFW());
			maker.setScalablePadding(maker.getLastLayout(), 24, 16, 24, 0);
			maker.add(
					designer.createStyliseTextView("立即拨打“星语孕育社关爱热线”",
							28, Config.COLOR_ORANGE), maker.layFW());
			maker.add(
					designer.createStyliseTextView("寻求咨询了解更多！", 1, Config.COLOR_TEXT),
					maker.layFW());
			maker.addColLayout(false, maker.layFW()).setGravity(Gravity.CENTER);
			ImageView ivCall = maker.addImage(R.drawable.mamaclub_call,
					maker.layAbsolute(0, 30, 328, 108));
			maker.setScalablePadding(ivCall, 0, 0, 0, 20);
			maker.escape();
			maker.escape();
			maker.escape();
			maker.escape();
			// The call image opens the dialler through DialAction with the hotline number.
			ivCall.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new DialAction(FrameNutritiousPeriodic.this,
							"",
							"4000000000").execute();
				}
			});
			llMain.addView(layout);			
			// 开始动画
			startAnimated();
			break;
		}
		case 1:// 食材
		{
			// Ingredient list over listStuff, up to 50 foods of type 0 holding the nutrient,
			// richest first. Rows are found again by tags ("pic", "title", "quantity"), so
			// createRowView and fillRowView must use the same tags.
			ObjectAdapter<Food> adapterStuff = new ObjectAdapter<Food>(this,
					listStuff) {
				@Override
				public View createRowView(int i, Food s) {
					LinearLayout layout = new LinearLayout(context);
					LayoutMaker maker = new LayoutMaker(context, layout, false);
					maker.addRowLayout(false, maker.layAbsolute(0, 0, 640, 183))
							.setGravity(Gravity.CENTER);
					maker.getLastLayout().setBackgroundResource(
							R.drawable.list_bg);
					maker.setScalablePadding(maker.getLastLayout(), 50, 12, 50,
							12);
					maker.addFrame(maker.layAbsolute(0, 0, 210, 154));
					maker.setScalablePadding(maker.getLastLayout(), 0, 0, 20, 0);
					maker.addImage(R.drawable.pic,
							maker.layFrameAbsolute(0, 0, 190, 154))
							.setScaleType(ScaleType.FIT_XY);
					ImageView ivPic = maker.addImage(0,
							maker.layFrameAbsolute(0, 0, 150, 114, Gravity.CENTER));
					ivPic.setScaleType(ScaleType.CENTER_CROP);
					ivPic.setTag("pic");
					maker.escape(); // 第二列
					maker.addColLayout(false, maker.layWF(1));
					maker.add(
							designer.createStyliseTextView("", 2,
									Config.COLOR_DARK_GREY, Gravity.CENTER_VERTICAL | Gravity.LEFT),
							maker.layFW(1)).setTag("title");
					maker.add(
							designer.createStyliseTextView("", 1,
									Config.COLOR_ORANGE,
									Gravity.LEFT),
							maker.layFW(1)).setTag("quantity");
					maker.escape(); // 第二列结束
					maker.addImage(R.drawable.list_arrow,
							maker.layAbsolute(0, 0, 20, 36));
					maker.escape();
					return layout;
				}

				// Example: an ingredient with 12.6 of the nutrient for the calcium entry shows "钙
				// 13mg/100g". Math.round rounds to the nearest whole number before the unit is
				// appended.
				@Override
				public void fillRowView(int i, View view, Food item) {
					((TextView) view.findViewWithTag("title")).setText(item
							.getName());
					((TextView) view.findViewWithTag("quantity"))					
							.setText(title
											+ " "
											+ Math.round(item
													.getNutrient(periodicColumn))+unit+"/100g");
					// Loads the picture from the pic_url resource followed by the food id into the
					// view tagged "pic".
					loader.displayImage(
							getResources().getString(R.string.pic_url)
									+ item.getId(),
							(ImageView) view.findViewWithTag("pic"));
				}

				// Opens the dish record screen as a sub-task, with type "new", the food's type and
				// its id.
				@Override
				public void onClickItem(int index, View view, Food item) {
					super.onClickItem(index, view, item);
					new GoAction(FrameNutritiousPeriodic.this,FrameNutritiousRecordDish.class)
					.addBundleObject("type", "new")
					.addBundleObject("kind", item.getFood_type().intValue())
					.addBundleObject("id", item.getId().intValue())
					.setSubTask().execute();
				}

			};
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			LayoutMaker maker = new LayoutMaker(this, layout, false);
			maker.addColLayout(false, maker.layFW(1)).setGravity(Gravity.CENTER);
			maker.addListView(adapterStuff, maker.layFW(1));
			maker.escape();
			maker.addColLayout(false, maker.layAbsolute(0, 0, 640, 200))
					.setGravity(Gravity.CENTER);
			LinearLayout llOther = maker.addRowLayout(false,
					maker.layAbsolute(0, 0, 640, 102));
			llOther.setGravity(Gravity.CENTER);
			maker.setScalablePadding(maker.getLastLayout(), 50, 16, 50, 16);
			maker.getLastLayout().setBackgroundColor(Config.COLOR_PINK);
			maker.addImage(R.drawable.other_options_icon,
					maker.layAbsolute(0, 0, 162, 72));
			maker.add(designer.createStyliseTextView("", 1), maker.layWF(1));
			maker.add(
					designer.createStyliseTextView("都不喜欢？\n看看还有什么选择！", 1,
							Color.WHITE, Gravity.CENTER_VERTICAL | Gravity.LEFT),
					maker.layWF(1));
			maker.add(designer.createStyliseTextView("", 1), maker.layWF(1));
			maker.addImage(R.drawable.other_options_arrow,
					maker.layAbsolute(0, 0, 20, 36));
			maker.escape();
			maker.escape();
			llOther.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Builds a bracketed id list for the product screen: "(1,3)" for folate,
					// "(1,2)" for DHA and "(1)" for every other nutrient. The tap is logged under
					// this nutrient's form name and "material".
					String productId = "(1";
					if (periodicId == 0)
						productId += ",3";
					else if (periodicId == 1)
						productId += ",2";
					productId += ")";
					new LogGoAction(formName+"material","Nutrition","Product",FrameNutritiousPeriodic.this, FrameSideProduct.class)
							.addBundleObject("ids", productId).execute();
				}
			});

			llMain.addView(layout);
			break;
		}
		case 2:// 菜肴
		{
			// Dish list over listDish. Each row has a tick area, a picture and a title.
			ObjectAdapter<Food> adapterDish = new ObjectAdapter<Food>(this,
					listDish) {
				@Override
				public View createRowView(int i, Food s) {
					LinearLayout layout = new LinearLayout(context);
					LayoutMaker maker = new LayoutMaker(context, layout, false);
					maker.addRowLayout(false, maker.layAbsolute(0, 0, 640, 183))
							.setGravity(Gravity.CENTER);
					maker.getLastLayout().setTag("mainLayout");
					maker.getLastLayout().setBackgroundResource(
							R.drawable.list_bg);
					maker.setScalablePadding(maker.getLastLayout(), 50, 12, 50,
							12);
					maker.addFrame(maker.layAbsolute(0, 0, 68, 120)).setTag(
							"checkLayout");
					maker.addImage(R.drawable.check_y2,
							maker.layFrameAbsolute(0, 0, 38, 36, Gravity.CENTER));
					maker.addImage(R.drawable.check_y1,
							maker.layFrameAbsolute(0, 0, 38, 36, Gravity.CENTER))
							.setTag("check");
					maker.escape();
					maker.addFrame(maker.layAbsolute(0, 0, 210, 154));
					maker.setScalablePadding(maker.getLastLayout(), 0, 0, 20, 0);
					maker.addImage(R.drawable.pic,
							maker.layFrameAbsolute(0, 0, 190, 154))
							.setScaleType(ScaleType.FIT_XY);
					ImageView ivPic = maker.addImage(0,
							maker.layFrameAbsolute(0, 0, 150, 114, Gravity.CENTER));
					ivPic.setScaleType(ScaleType.CENTER_CROP);
					ivPic.setTag("pic");
					maker.escape();
					maker.add(
							designer.createStyliseTextView("", 2,
									Config.COLOR_DARK_GREY, Gravity.CENTER_VERTICAL | Gravity.LEFT),
							maker.layWF(1)).setTag("title");
					maker.addImage(R.drawable.list_arrow,
							maker.layAbsolute(0, 0, 20, 36));
					maker.escape();
					return layout;
				}

				@Override
				public void fillRowView(int i, View view, final Food item) {
					// A null check is treated as unticked. Rows are recycled, so visibility is set
					// in both branches to avoid showing another dish's tick.
					if (item.getCheck() != null && item.getCheck())
						view.findViewWithTag("check").setVisibility(
								View.VISIBLE);
					else
						view.findViewWithTag("check").setVisibility(
								View.INVISIBLE);
					((TextView) view.findViewWithTag("title")).setText(item
							.getName());
					loader.displayImage(
							getResources().getString(R.string.pic_url)
									+ item.getId(),
							(ImageView) view.findViewWithTag("pic"));
					// The listeners are reattached on every fill so they capture the item this row
					// now shows. Inside onClick, view is the tapped tick area, and findViewWithTag
					// searches it and its children to find the tick image.
					view.findViewWithTag("checkLayout").setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View view) {
									item.setCheck(!item.getCheck());
									if (item.getCheck())
										view.findViewWithTag("check")
												.setVisibility(View.VISIBLE);
									else
										view.findViewWithTag("check")
												.setVisibility(View.INVISIBLE);
								}
							});
					view.findViewWithTag("mainLayout").setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View view) {
									new GoAction(
											FrameNutritiousPeriodic.this,
											FrameNutritiousRecordDish.class)
											.addBundleObject("type",
													"new")
											.addBundleObject("kind",
													item.getFood_type().intValue())
											.addBundleObject("id",
													item.getId().intValue())
											.setSubTask().execute();
								}
							});
				}

			};
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			LayoutMaker maker = new LayoutMaker(this, layout, false);
			maker.addColLayout(false, maker.layFW(1)).setGravity(Gravity.CENTER);
			// Frame holding the list with the dim mask and the popup laid over it. The popup is
			// pinned to the bottom and starts hidden.
			maker.addFrame(maker.layFW(1));
			maker.addListView(adapterDish, maker.layFrameFW(48));
			llMask = maker.addColLayout(false, maker.layFrameFF(48));
			llMask.setBackgroundColor(Color.argb(102, 0, 0, 0));
			llMask.setVisibility(View.GONE);
			maker.escape();			
			llRun = maker.addRowLayout(false, maker.layFrameAbsolute(0, 0, 640,
					138, Gravity.BOTTOM));
			llRun.setGravity(Gravity.CENTER);
			llRun.setBackgroundResource(R.drawable.shake_pop_bg);
			LinearLayout btnRunMessage=maker.addRowLayout(false, maker.layWF(1));
			{
				btnRunMessage.setGravity(Gravity.CENTER);
				maker.addImage(R.drawable.shake_pop_icon1,
						maker.layAbsolute(0, 0, 86, 70));			
				maker.add(
						designer.createStyliseTextView("短信", 2, Color.rgb(31, 197, 255)));
				maker.escape();
			}
			LinearLayout btnRunWeChat=maker.addRowLayout(false, maker.layWF(1));
			{
				btnRunWeChat.setGravity(Gravity.CENTER);
				maker.addImage(R.drawable.shake_pop_icon2,
						maker.layAbsolute(0, 0, 86, 70));			
				maker.add(
						designer.createStyliseTextView("微信", 2, Color.rgb(57, 181, 74)));
				maker.escape();
			}
			maker.escape();
			llRun.setVisibility(View.GONE);
			maker.escape();
			
			maker.addRowLayout(false, maker.layAbsolute(0, 0, 640, 178))
					.setGravity(Gravity.CENTER);
			Button btnAdd=maker.add(
					designer.createStyliseButton("加入我的食物",
							R.drawable.button_gold),
					maker.layAbsolute(0, 0, 290, 108));
			
			Button btnRun=maker.add(
					designer.createStyliseButton("奶爸快跑",
							R.drawable.button_gold),
					maker.layAbsolute(20, 0, 290, 108));
			maker.escape();
			maker.escape();
			
			// Tapping the dim layer closes the popup.
			llMask.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					llRun.setVisibility(View.GONE);
					llMask.setVisibility(View.GONE);
				}
			});			
			
			// Logs the tap, then toggles the popup only if at least one dish is ticked; otherwise
			// it shows a toast asking the user to choose food first. Because of this check,
			// getRunningWord is only reached with ticked dishes.
			btnRun.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RaltelixLogger.log(FrameNutritiousPeriodic.this,formName+"dishes","Nutrition","Dad_Run");
					boolean hasChosed=false;
					for(Food s:listDish)
						if(s.getCheck())
							hasChosed=true;
					if(hasChosed){
						if(llRun.getVisibility()==View.VISIBLE){
							llRun.setVisibility(View.GONE);
							llMask.setVisibility(View.GONE);
						}
						else{
							llMask.setVisibility(View.VISIBLE);
							llRun.setVisibility(View.VISIBLE);
						}
					}
					else{
						Toast.makeText(FrameNutritiousPeriodic.this, "请先选择食物", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			// Shares the built message to WeChat. Only result code 200 counts as success: it shows
			// a toast, fetches the marketing text for the Weibo dialog and closes the popup. Any
			// other code shows a failure toast and leaves the popup open.
			btnRunWeChat.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {					
					WeiXinShareContent weixinContent = new WeiXinShareContent();
				    weixinContent.setShareContent(getRunningWord());
				    mController.setShareMedia(weixinContent);
			    mController.postShare(FrameNutritiousPeriodic.this, SHARE_MEDIA.WEIXIN, new SnsPostListener() {

			            @Override
			            public void onStart() {

			            }

			            @Override
			            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			                if (eCode == 200) {
			                	Toast.makeText(FrameNutritiousPeriodic.this, "分享成功", Toast.LENGTH_SHORT).show();
								getMarketingTextList();
								llRun.setVisibility(View.GONE);									
								llMask.setVisibility(View.GONE);
			                } else {
			                	Toast.makeText(FrameNutritiousPeriodic.this, "分享失败", Toast.LENGTH_SHORT).show();
			                }
			            }
			        });
				}
			});
			// Sends the same message by SMS with empty number and extra fields. The action chained
			// with concat fetches the marketing text and closes the popup.
			btnRunMessage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new SendSMSAction(FrameNutritiousPeriodic.this,"","",getRunningWord()).concat(new Action() {

						@Override
						public boolean execute() {
							getMarketingTextList();
							llRun.setVisibility(View.GONE);
							llMask.setVisibility(View.GONE);
							return true;
						}
					}).execute();					
				}
			});
			// Saves each ticked dish as a FoodMine record of type 1 in one insert. Ticks are not
			// cleared afterwards, so pressing again inserts the same dishes again. The helper is
			// closed on both branches.
			btnAdd.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RaltelixLogger.log(FrameNutritiousPeriodic.this,formName+"dishes","Nutrition","Food_Add");
					GenericHelper<FoodMine> helperRecord = new GenericHelper<FoodMine>(
							fd, FoodMine.class);
					ArrayList<FoodMine> addList = new ArrayList<FoodMine>();
					for (Food dish : listDish) {
						if (dish.getCheck()) {
							FoodMine myFood = new FoodMine(1, dish.getId(),
									dish.getName());
							myFood.setType(1);
							addList.add(myFood);
						}
					}
					if (!addList.isEmpty()) {
						helperRecord.insert(addList);
						Toast.makeText(FrameNutritiousPeriodic.this,
								"已加入我的食物", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(FrameNutritiousPeriodic.this,
								"请先选择食物", Toast.LENGTH_SHORT).show();
					}
					helperRecord.close();
				}
			});
			llMain.addView(layout);
			break;
		}
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the innermost open layer first: the share overlay, then the dish popup with
		// its mask, and only then leaves the screen. llRun is null until the dish tab has been
		// built.
		if(maskLayout.getVisibility()==View.VISIBLE)
			maskLayout.setVisibility(View.GONE);
		else if (llRun != null && llRun.getVisibility() == View.VISIBLE) {
			llRun.setVisibility(View.GONE);
			llMask.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public Runnable getRunnable() {
		return (new Runnable() {
			public void run() {
				if (view != null) {
					// Each tick advances animatedPercent by percentStep and reposts itself while still
					// below the target. The final tick draws the exact percent, so the ring ends
					// on the true value even when the step does not divide it evenly.
					if (animatedPercent < view.getPercent()) {
						runOnUiThread(new Runnable() {
							public void run() {
								view.setViewPercent(animatedPercent);
							}
						});
						handler.postDelayed(runnable, animationDelay);
					} else {
						view.setViewPercent(view.getPercent());
					}
				}
				animatedPercent += percentStep;
			}
		});
	}

	Product product1 = null;
	Product product2 = null;

	/**
	 * Joins the ticked dish names with "、" and swaps the last character for "，". Example: ticked A
	 * and B give "…想吃 A、B，" followed by the closing sentence. With nothing ticked, the trailing
	 * space of the opening text would be cut instead.
	 */
	public String getRunningWord() {
		String text = "亲爱的！宝宝刚才告诉我TA想吃 ";
		for (Food dish : listDish) {
			if (dish.getCheck()) {
				text = text + dish.getName() + "、";	
				
			}
		}
		text=text.substring(0, text.length()-1)+"，";
		text += "为了宝宝和我的均衡营养，快去帮我带回来嘛！";
		return text;
	}

	/**
	 * Fetches share text from the server's GetMarketingText endpoint in the background, showing a
	 * progress message. A reply with status "OK" gives data.shareText. Any other status gives an
	 * empty result and a false return. An exception is logged and also gives an empty result, but
	 * the method still returns true.
	 */
	public void getMarketingTextList() {
		new AsyncAction<String>(FrameNutritiousPeriodic.this) {

			@Override
			public boolean execute(Context cntxt) {
			boolean succeeded=true;
				try {
					JSONObject res = new ApacheMon(FrameNutritiousPeriodic.this
							.getResources()
							.getString(R.string.url)
							+ "/FatherRunning/GetMarketingText").sendAndWrap();					
					logd("getMarketingTextList res "+res.toString());
					if (res.getString("status").equals("OK")) {
						String word=res.getJSONObject("data").getString("shareText");
						setResult(word);
					}
					else{
						setResult("");	
						loges("getMarketingTextList error res "+res.toString(),res.optString("errorMessage"));		
						succeeded=false;
					}
				} catch (Exception e) {
					loge(e);
					setResult("");				
				}
				return succeeded;
			}

			@Override
			public void afterExecution(String t) {
				// Only non-empty text updates the dialog and reveals the share overlay, so a
				// failed fetch shows nothing.
				if (t != null && !t.equals("")) {
					tvWord.setText(t);
					maskLayout.setVisibility(View.VISIBLE);
				}
			}
		}.message("分享中...").execute();		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result of a Weibo sign-in screen back to the SSO handler registered for this
		// request code in onCreate. Results with no matching handler are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
