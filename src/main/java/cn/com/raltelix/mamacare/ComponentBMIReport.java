/*
 * Shows a pregnancy weight and BMI report: a header with days pregnant and pre-pregnancy versus
 * current weight, a chart of weekly weight against upper and lower gain bounds, the current BMI,
 * advice texts and recommended products. onCreateView builds the fixed layout and resets the
 * static state flag to 1. The first onResume after that runs initData, which rewrites this week's
 * weight record and computes the three curves, then createOtherView, which builds the advice and
 * product panels. Every resume with a stored weight then calls setCopyWrite, which picks texts and
 * products from the pre-pregnancy BMI and from where the last weekly point falls against the
 * bounds. setCopyWrite writes to views made by createOtherView and reads arrays filled by
 * initData, so both must run before it.
 */
package cn.com.raltelix.mamacare;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.raltelix.mamacare.log.LogGoAction;
import cn.com.raltelix.mamacare.log.RaltelixLogger;
import cn.com.raltelix.mamacare.model.Product;
import cn.com.raltelix.mamacare.model.WeightRecord;
import cn.com.raltelix.mamacare.service.UploadService;
import cn.com.raltelix.mamacare.util.Interpolation;
import cn.com.raltelix.mamacare.util.Point;
import cn.com.raltelix.mamacare.view.ReportControlView;
import cn.com.raltelix.mamacare.view.ViewDesigner;

import grandroid.action.DialAction;
import grandroid.action.GoAction;
import grandroid.database.GenericHelper;
import grandroid.view.LayoutMaker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

public class ComponentBMIReport extends ComponentPergnant{
	
	/**
	 * Static, so the chart is shared by every instance of this component; it is replaced each time
	 * onCreateView runs and is the view that initData feeds, setCopyWrite starts and onPause
	 * stops.
	 */
	public static ReportControlView reportView;
	
	protected Button btnWeightPropose, btnWeightWarning;
	protected TextView tvHint, tvHintAfter, tvHintBeforeContent, tvWeightWarning, tvDate,
		tvHintBefore, tvHintBeforeTitle, tvWeightProposeTitle, tvWeightWarningTitle,
		tvWeightPropose, tvProductName1, tvProductName2, tvProductName3, tvProductLocation1, 
		tvProductLocation2, tvProductLocation3, tvProductUnit1, tvProductUnit2, tvProductUnit3;
	protected ImageView ivProduct1, ivProduct2, ivProduct3;
	protected LinearLayout llProduct1, llProduct2, llProduct3, llOther, llProductBig;
	/**
	 * point holds interpolated weight per week from week 0 to the latest recorded week. maxPoint
	 * and minPoint hold the allowed upper and lower weight for the same weeks and are always at
	 * least one entry longer than point while point has at most 40 entries, so indexing them with
	 * point.length-1 stays in range.
	 */
	protected float[] point, maxPoint, minPoint;
	protected Product product1 = null, product2 = null, product3 = null;
	protected JSONArray oldArray;
	/**
	 * Pre-pregnancy BMI read from the USER_BMI preference in initData. It picks both the advice
	 * category and the weekly gain rates, and it is separate from the local current BMI computed
	 * in onCreateView.
	 */
	protected double bmi;
	/**
	 * 1 means the data and advice panels still have to be built on the next resume. 2 means they
	 * are built and later resumes only refresh the texts. Being static, the value is shared by all
	 * instances.
	 */
	protected static int state;
	
	
	@Override
	public void onCreateView(LayoutMaker maker, Bundle savedInstanceState) {
		
		super.onCreateView(maker, savedInstanceState);
		// A new view tree has no advice panels yet, so the next onResume must run initData and
		// createOtherView again.
		state = 1;
		
		maker.addFrame(maker.layAbsolute(0, 0, 640, 58));
		maker.getLastLayout().setBackgroundResource(R.drawable.bar_gold);
		maker.add(designer.createStyliseTextView(getData().getPreference("PERGNANT_TIME", ""), 0, -1, Gravity.CENTER), maker.layFrameFF());
		maker.addImage(R.drawable.bar_shadow, maker.layFrameAbsolute(0,0,640,9)).setScaleType(ScaleType.FIT_XY);
		maker.escape();
		
		maker.addColLayout(true, maker.layFF()).setGravity(Gravity.CENTER);
		
		
		maker.addFrame(maker.layAbsolute(0, 30, 580, 298));
		maker.getLastLayout().setBackgroundResource(R.drawable.weight_day);
		tvHint = maker.add(designer.createStyliseTextView("", 2, -1, Gravity.CENTER), maker.layFrameAbsolute(0, 8, 580, 72, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		
		maker.setScalablePadding(maker.addImage(R.drawable.weight_day_arrow, maker.layFrameAbsolute(0, 23, 74, 26, Gravity.TOP | Gravity.RIGHT)), 0, 0, 30, 0);
		
		maker.addRowLayout(false, maker.layFrameAbsolute(0, 82, 252, 80)).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		maker.addImage(R.drawable.weight_day_icon, maker.layAbsolute(0, 0, 79, 65));
		maker.add(designer.createStyliseTextView("怀孕至今", 1, Config.COLOR_PINK, Gravity.CENTER_VERTICAL | Gravity.LEFT), maker.layWF(0));
		maker.escape();
		
		maker.addRowLayout(false, maker.layFrameAbsolute(0, 162, 252, 120)).setGravity(Gravity.CENTER);
		
		tvDate = maker.add(designer.createStyliseTextView("", 4, Config.COLOR_PINK, Gravity.TOP | Gravity.CENTER_HORIZONTAL), maker.layWF(0));
		maker.add(designer.createStyliseTextView(" 天", 1, Config.COLOR_PINK, Gravity.TOP | Gravity.CENTER_HORIZONTAL), maker.layAbsolute(0, 8));
		maker.escape();
		
		
		maker.addColLayout(false, maker.layFrameAbsolute(252, 82, 348, 200)).setGravity(Gravity.CENTER);
		maker.add(designer.createStyliseTextView("孕前体重：", 1, Config.COLOR_TEXT, Gravity.LEFT), maker.layFW());
		tvHintBefore = maker.add(designer.createStyliseTextView("", 1, Config.COLOR_TEXT, Gravity.LEFT), maker.layFW());
		maker.add(designer.createStyliseTextView(" ", 0));
		maker.add(designer.createStyliseTextView("目前体重：", 1, Config.COLOR_TEXT, Gravity.LEFT), maker.layFW());
		tvHintAfter = maker.add(designer.createStyliseTextView("", 1, Config.COLOR_TEXT, Gravity.LEFT), maker.layFW());
		
		maker.escape();
		maker.escape();
		
		
		
		maker.addColLayout(false, maker.layAbsolute(0, 0, 580, 312)).setGravity(Gravity.CENTER);
		maker.getLastLayout().setBackgroundResource(R.drawable.text_bg);
		// The three series are passed as null here; they arrive later through setPoint in
		// initData.
		reportView = maker.add(new ReportControlView(getActivity(), xratio, null, null, null), maker.layAbsolute(0, 15, 580, 208));
		reportView.setEndPointBitmap(ViewDesigner.getResBitmap(getActivity(), "bmi_point"));
		
		
		// Legend row whose colour swatches match the chart lines: upper bound, current weight and
		// lower bound.
		maker.addRowLayout(false, maker.layAbsolute(0, 16, 580, 48)).setGravity(Gravity.CENTER);
		maker.setScalablePadding(maker.getLastLayout(), 60, 0, 60, 0);
		
			maker.addRowLayout(false, maker.layWF(1)).setGravity(Gravity.CENTER);
			
			maker.addColLayout(false, maker.layAbsolute(0, 0, 64, 16));
			maker.getLastLayout().setBackgroundColor(Config.COLOR_LINE_MAX);
			maker.escape();
			
			maker.add(designer.createStyliseTextView("上限  ", 0, Config.COLOR_GREY, Gravity.CENTER), maker.layWF(1));
			
			maker.escape();
		
			maker.addRowLayout(false, maker.layWF(1)).setGravity(Gravity.CENTER);
			
			maker.addColLayout(false, maker.layAbsolute(0, 0, 64, 16));
			maker.getLastLayout().setBackgroundColor(Config.COLOR_PINK);
			maker.escape();
			
			maker.add(designer.createStyliseTextView("当前  ", 0, Config.COLOR_GREY, Gravity.CENTER), maker.layWF(1));
			
			maker.escape();
		
			maker.addRowLayout(false, maker.layWF(1)).setGravity(Gravity.CENTER);
			
			maker.addColLayout(false, maker.layAbsolute(0, 0, 64, 16));
			maker.getLastLayout().setBackgroundColor(Config.COLOR_LINE_MIN);
			maker.escape();
			
			maker.add(designer.createStyliseTextView("下限  ", 0, Config.COLOR_GREY, Gravity.CENTER), maker.layWF(1));
			
			maker.escape();
			
			
		maker.escape();
		maker.escape();
		
		
		maker.addRowLayout(false, maker.layAbsolute(0, 0, 580, 168)).setGravity(Gravity.CENTER);
		maker.getLastLayout().setBackgroundResource(R.drawable.text_bg);
		
			
		maker.addColLayout(false, maker.layWF(1)).setGravity(Gravity.CENTER);
		maker.setScalablePadding(maker.getLastLayout(), 36, 10, 42, 10);
		maker.add(designer.createStyliseTextView("体重 weight", 1, Config.COLOR_DARK_GREY), maker.layFW(1));
		
		maker.addRowLayout(false, maker.layFW(1));
		maker.add(designer.createStyliseTextView(getData().getPreference("USER_WEIGHT", "66"), 3, Config.COLOR_GREY, Gravity.CENTER), maker.layWF(1));
		maker.addImage(R.drawable.kg2, maker.layAbsolute(10, 10, 36, 42));
		maker.escape();
		
		maker.escape();
			
		maker.addImage(R.drawable.weight_bmi_div, maker.layAbsolute(0, 0, 4, 98));
			
		maker.addColLayout(false, maker.layWF(1)).setGravity(Gravity.CENTER);
		maker.setScalablePadding(maker.getLastLayout(), 36, 10, 42, 10);
		maker.add(designer.createStyliseTextView("当前 BMI", 1, Config.COLOR_DARK_GREY), maker.layFW(1));
		
		maker.addRowLayout(false, maker.layFW(1));
			
		int height, weight;
		height = Integer.valueOf(getData().getPreference("USER_HEIGH", "150"));
		weight = Integer.valueOf(getData().getPreference("USER_WEIGHT", "50"));
		// Height is in centimetres, so it is divided by 100 before squaring. For example 160 cm
		// and 64 kg give 64 / (1.6 × 1.6) = 25.0. Both preferences are parsed as whole numbers,
		// and a value with a decimal part would make Integer.valueOf throw.
		float bmi = weight / ((height / 100.f) * (height / 100.f));
		// Stores the current BMI as text for other screens. The advice in setCopyWrite uses the
		// pre-pregnancy bmi field instead.
		getData().putPreference("currentBMI", String.valueOf(bmi));
		
		maker.add(designer.createStyliseTextView(String.format("%.1f", bmi), 3, Config.COLOR_GREY, Gravity.CENTER), maker.layWF(1));
		maker.addImage(R.drawable.kg, maker.layAbsolute(10, 0, 84, 52));
		
		maker.escape();
		
		maker.escape();
		
		maker.escape();
		
		
		
		maker.addColLayout(false, maker.layAbsolute(0, 0, 580, ViewGroup.LayoutParams.WRAP_CONTENT)).setGravity(Gravity.CENTER);
		maker.getLastLayout().setBackgroundResource(R.drawable.text_bg);
		maker.addColLayout(false, maker.layFW());
		maker.setScalablePadding(maker.getLastLayout(), 24, 16, 24, 0);
			maker.addRowLayout().setGravity(Gravity.CENTER);
				tvHintBeforeTitle = maker.add(designer.createStyliseTextView(" ", 2, Config.COLOR_ORANGE, Gravity.CENTER_VERTICAL | Gravity.LEFT));
					maker.add(designer.createStyliseTextView(" ", 2), maker.layWF(1));
					maker.addImage(R.drawable.result_icon1_2, maker.layAbsolute(0, 0, 100, 84));
				maker.escape();
				maker.add(designer.createStyliseTextView(" ", 0));
				tvHintBeforeContent = maker.add(designer.createStyliseTextView(" ", 1, Config.COLOR_TEXT));
				tvHintBeforeContent.setLineSpacing(10, 1);
			maker.escape();
		maker.escape();
		
		// Empty container that createOtherView fills; it is cleared and refilled on each rebuild.
		llOther = maker.addColLayout(false, maker.layFW());
		
		maker.escape();
		maker.escape();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();		
		// With no current weight stored there is nothing to report, so the user is sent to the BMI
		// entry screen instead.
		if(getData().getPreference("USER_WEIGHT", "").equals(""))
			new GoAction(getActivity(), ComponentBMI.class, 1).execute();
		else
		{
			// The first resume after onCreateView records the weight and builds the curves and
			// panels. Later resumes skip this, so a weight changed in between does not update the
			// chart until the view is created again.
			if(state == 1)
			{
				initData();
				createOtherView();
			}
			// Runs on every resume with a stored weight. It depends on point, maxPoint and
			// minPoint and on the views created in createOtherView, so it must come after the
			// block above.
			setCopyWrite();
			state = 2;
		}		
	}
	
	

	/**
	 * 设置说明文字与推荐产品
	 */
	protected void setCopyWrite(){
		
		// USER_START_TIME has no default here, so a missing or non-numeric value makes
		// Long.parseLong throw.
		tvDate.setText(String.valueOf(Config.getPregnantDays(Long.parseLong(getData().getPreference("USER_START_TIME")))));
		
		CharSequence tcs, tcs2, tcs3;
		GenericHelper<Product> helperProduct = new GenericHelper<Product>(fd, Product.class);
		// The pre-pregnancy category uses the same BMI cut-offs as the gain rates in initData:
		// under 18.5, under 24.9, under 29.9, and otherwise the highest band.
		if(bmi < 18.5){
			tcs = Html.fromHtml("您的孕前体重过轻");
			tcs2 = Html.fromHtml("养成良好的饮食习惯，增加食物的量和份数，多吃营养丰富的食物，特别是富含蛋白质和能量的食物。另外，可以适当减少每天的活动和运动量，增加营养补充品，如 <font color='#EE2A32'>惠氏妈妈奶粉</font> 可补充孕期所需的各种营养素。体重增长不足的孕妇，体重增长的总量应在12.5-18公斤。");
		}else if(bmi < 24.9){
			tcs = Html.fromHtml("您的孕前体重正常");
			tcs2 = Html.fromHtml("不要以怀孕为借口而饮食过量，妈妈的饮食应该为两个人考虑，但要记住“为两个人吃”不等于“吃双份”。食物的质和量同样重要，均衡营养的孕期 <font color='#EE2A32'>妈妈奶粉</font> 是不错选择。体重增长总量应该在11.5-16公斤。");
		}else if(bmi < 29.9){
			tcs = Html.fromHtml("您的孕前体重超重");
			tcs2 = Html.fromHtml("要注意不宜“节食减肥”。制定并坚持健康、均衡的饮食计划是最重要的；不要放纵自己，贪食高脂肪和高糖食物，不含热量的 <font color='#EE2A32'>复方多维元素片</font> 是补充孕期所需微量元素的好方式，可全面补充孕期营养又不造成孕妈负担！体重的增加总量应该在7-11.5公斤。");			
		}else{
			tcs = Html.fromHtml("您的孕前体重肥胖");
			tcs2 = Html.fromHtml("这类妈咪原本就属于肥胖，本身可能有一些疾病，出现各种妊娠期并发症的几率也很高，所以要配合医生，进行严格的体重管理，将孕期体重增加值控制在6-6.8公斤，不含热量的 <font color='#EE2A32'>复方多维元素片</font> 可实现无负担补充孕期所需营养元素哦！");
		}
		tvHintBeforeTitle.setText(tcs);
		tvHintBefore.setText(tcs);
		tvHintBeforeContent.setText(tcs2);
		
		// Compares only the latest week's interpolated weight with the bounds for that week. Being
		// above the upper bound counts as too fast, below the lower bound as too slow, and
		// anything between as normal.
		if(point[point.length-1] > maxPoint[point.length-1]){
			tcs = "您的体重增长过快";
			tcs2 = Html.fromHtml("<b>对孕妇的影响</b><br>" +
					"1.增加孕期并发症的发生率，比如妊娠期糖尿病、妊娠期高血压疾病等<br>" +
					"2.难产率和剖宫产率比正常孕妇高<br>" +
					"3.产后不易恢复体形，出现II型糖尿病的风险也更高" +
					"<br><b>对胎儿的影响</b><br>" +
					"1.影响新生儿出生体重，增大发生巨大儿的风险<br>" +
					"2.患妊娠期糖尿病的妈妈，子宫环境和胎儿生长都受影响，会造成低出生体重儿");
			tcs3 = Html.fromHtml("妈妈要注意平衡膳食，避免高热量、多糖的食物，应多吃富含维生素和纤维素的新鲜蔬菜。<br>" +
					"进入孕中期，胎儿的脑和眼开始迅速发育，建议妈妈适量补充富含叶酸的 <font color='#EE2A32'>玛特纳复方多维元素片</font> ，与 <font color='#EE2A32'>惠氏妈妈藻油DHA胶囊</font> 。<br>" +
					"妈妈补充<font color='#EE2A32'> 复方多维元素片 </font>，不仅可避免高热量，而且可满足孕妈妈的高营养素需求，为胎宝宝健康发育提供全面的营养保障。<br>" +
					"妈妈补充DHA，会提升妈妈血液中的DHA含量，并通过胎盘作用于宝宝的大脑，从而促进宝宝大脑和神经系统的生长。");
			tvWeightProposeTitle.setText("体重增长过快的建议");
			tvWeightWarningTitle.setText("体重增长过快的危害");		
			// This preference uses 3 for too fast, 2 for too slow and 1 for normal. That differs
			// from the type codes sent to RaltelixLogger in initData.
			getData().putPreference("USER_WEIGHT_TYPE", String.valueOf(3));
			// Product rows are looked up by fixed ids. The too-fast case uses ids 3 and 2, while
			// the other two cases use ids 1 and 2.
			product1 = helperProduct.selectSingle("WHERE id=3");
			product2 = helperProduct.selectSingle("WHERE id=2");
		}else if(point[point.length-1] < minPoint[point.length-1]){
			tcs = "您的体重增长过慢";
			tcs2 = Html.fromHtml("<b>对孕妇的影响 </b><br>" +
					"1.造成孕期营养不足<br>" +
					"2.发生早产的风险增大<br>" +
					"<b>对胎儿的影响</b> <br>" +
					"1.造成胎儿的生长发育减缓甚至停顿，胎儿生长受限发生风险增大<br>" +
					"2.容易出现低体重儿，宝宝未来的抵抗力也会比较弱"); 
			tcs3 = Html.fromHtml("妈妈要马上养成良好的饮食习惯，增加食物的量和份数，多吃营养丰富的食物，并适当减少每天的活动和运动量。建议每天两杯 <font color='#EE2A32'>惠氏妈妈奶粉</font> ，补充优质乳清蛋白和其他重要营养素，满足妈妈和胎宝宝每天营养所需。<br>" +
					"同时加入惠氏专业孕期营养【1+1】计划， <font color='#EE2A32'>妈妈奶粉</font> 和 <font color='#EE2A32'>藻油DHA胶囊</font> 的组合，为妈妈和宝宝提供双重的营养保障，既可为胎宝宝健康发育提供均衡优营养基础，又进一步强化了大脑快速发育所需的重要营养素DHA。");
			tvWeightProposeTitle.setText("体重增长过慢的建议");
			tvWeightWarningTitle.setText("体重增长过慢的危害");
			getData().putPreference("USER_WEIGHT_TYPE", String.valueOf(2));
			product1 = helperProduct.selectSingle("WHERE id=1");
			product2 = helperProduct.selectSingle("WHERE id=2");
		}else{
			tcs = "您的体重增长正常";
			tcs2 = "您目前的体重增长状况正常，再接再厉继续保持哦！";
			tcs3 = Html.fromHtml("建议加入惠氏专业孕期营养【1+1】计划， <font color='#EE2A32'>妈妈奶粉</font> 和 <font color='#EE2A32'>藻油DHA胶囊</font> 的组合，为妈妈和宝宝提供双重的营养保障，既为胎宝宝整体发育打下营养基础，又进一步强化了大脑快速发育所需的重要营养素DHA。 ");
			tvWeightProposeTitle.setText("体重增长正常的建议");
			tvWeightWarningTitle.setText("体重增长正常");	
			getData().putPreference("USER_WEIGHT_TYPE", String.valueOf(1));
			product1 = helperProduct.selectSingle("WHERE id=1");
			product2 = helperProduct.selectSingle("WHERE id=2");
		}		
		// The helper is opened for each call and closed once both products have been read.
		helperProduct.close();
		tvHint.setText(tcs);
		tvWeightWarning.setText(tcs2);
		tvWeightPropose.setText(tcs3);
		// Both weights are parsed as whole kilograms, so the difference is a whole number. For
		// example a start of 55 and a current weight of 62 shows an increase of 7 kg.
		if(Integer.valueOf(getData().getPreference("USER_WEIGHT"))>Integer.valueOf(getData().getPreference("USER_WEIGHT_START")))
			tvHintAfter.setText("较孕前增长了"+(Integer.valueOf(getData().getPreference("USER_WEIGHT"))-Integer.valueOf(getData().getPreference("USER_WEIGHT_START")))+"公斤");
		else if(Integer.valueOf(getData().getPreference("USER_WEIGHT")).intValue()==Integer.valueOf(getData().getPreference("USER_WEIGHT_START"))){
			tvHintAfter.setText("与孕前相同");
		}else{
			tvHintAfter.setText("较孕前减少了"+(Integer.valueOf(getData().getPreference("USER_WEIGHT_START"))-Integer.valueOf(getData().getPreference("USER_WEIGHT")))+"公斤");
		}
		
		// Posting defers start until the chart has been laid out and its size is known.
		if(reportView != null)
			reportView.post(new Runnable() {
				
				@Override
				public void run() {
					reportView.start();
				}
			});
		
		
		// product1 is used without a null check, so a missing product row for the selected id
		// would throw here. Products 2 and 3 instead hide their row when absent.
		ivProduct1.setImageBitmap(ViewDesigner.getResBitmap(getActivity(), product1.getImageName()));
		tvProductName1.setText(Html.fromHtml(product1.getName()));
		tvProductLocation1.setText("产地：" + product1.getLocale());
		tvProductUnit1.setText("产品规格：" + product1.getSize());
		
		if(product2 != null)
		{
			ivProduct2.setImageBitmap(ViewDesigner.getResBitmap(getActivity(), product2.getImageName()));
			tvProductName2.setText(Html.fromHtml(product2.getName()));
			tvProductLocation2.setText("产地：" + product2.getLocale());
			tvProductUnit2.setText("产品规格：" + product2.getSize());
		}else{
			llProduct2.setVisibility(View.GONE);
		}
		if(product3 != null)
		{
			ivProduct3.setImageBitmap(ViewDesigner.getResBitmap(getActivity(), product3.getImageName()));
			tvProductName3.setText(Html.fromHtml(product3.getName()));
			tvProductLocation3.setText("产地：" + product3.getLocale());
			tvProductUnit3.setText("产品规格：" + product3.getSize());
		}else{
			llProduct3.setVisibility(View.GONE);
		}
		
		llProductBig.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds an SQL-style id list for the product screen. For example the too-fast
				// case with product3 null gives "(3,2)", and with product2 also null it gives
				// "(3)".
				new LogGoAction("Bmi_result", "BMI", "Product", getActivity(), FrameSideProduct.class).addBundleObject("ids", 
						"("+product1.getId()  + (product2 == null?"":","+product2.getId()) +
								(product3 == null?")":","+product3.getId()+")")).execute();
			}
		});
		
	}
	
	@Override
	public int topBannerLeft() {
		return 1;
	}

	@Override
	public int topBannerRight() {
		return 0;
	}
	
	/**
	 * 创建其他说明页
	 */
	protected void createOtherView(){
		
		// Clears panels from any earlier build so a rebuild does not stack a second copy under the
		// first.
		llOther.removeAllViews();
		
		layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		
		// Replaces the inherited layout and maker with a fresh builder rooted at a detached
		// LinearLayout. Everything below is built into that layout, which is attached to llOther
		// only at the end of the method.
		maker = new LayoutMaker(getActivity(), layout, false);
		
		maker.addColLayout(false, maker.layAbsolute(0, 0, 580, ViewGroup.LayoutParams.WRAP_CONTENT)).setGravity(Gravity.CENTER);
		maker.getLastLayout().setBackgroundResource(R.drawable.text_bg);
		maker.addColLayout(false, maker.layFW()).setGravity(Gravity.CENTER);
		maker.setScalablePadding(maker.getLastLayout(), 24, 16, 24, 0);
			maker.addRowLayout().setGravity(Gravity.CENTER);
				// These title, text and button fields are assigned only here, so setCopyWrite
				// cannot run before this method.
				tvWeightWarningTitle = maker.add(designer.createStyliseTextView(" ", 2, Config.COLOR_PINK, Gravity.CENTER_VERTICAL | Gravity.LEFT));
					maker.add(designer.createStyliseTextView(" ", 2), maker.layWF(1));
					maker.addImage(R.drawable.result_icon2_2, maker.layAbsolute(0, 0, 100, 84));
				maker.escape();
				maker.add(designer.createStyliseTextView(" ", 0));
				tvWeightWarning = maker.add(designer.createStyliseTextView(" ", 1, Config.COLOR_TEXT));
				tvWeightWarning.setLineSpacing(10, 1);
				btnWeightWarning = maker.add(designer.createStyliseButton("", R.drawable.button_gold1), maker.layAbsolute(0, 30, 370, 104));
				maker.setScalablePadding(btnWeightWarning, 0, 0, 0, 20);
				btnWeightWarning.setText("现在就走走吧！");
				btnWeightWarning.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the main screen on channel 3 and finishes this activity, so Back
						// does not return to the report.
						new LogGoAction("Bmi_result", "BMI", "Sports", getActivity(), FrameMainLayout.class).addBundleObject("channel", 3).execute();
						getActivity().finish();
					}
				});
			maker.escape();
		maker.escape();
		
		
		
		
		maker.addColLayout(false, maker.layAbsolute(0, 0, 580, ViewGroup.LayoutParams.WRAP_CONTENT)).setGravity(Gravity.CENTER);
		maker.getLastLayout().setBackgroundResource(R.drawable.text_bg);
		maker.addColLayout(false, maker.layFW()).setGravity(Gravity.CENTER);
		maker.setScalablePadding(maker.getLastLayout(), 24, 16, 24, 0);
			maker.addRowLayout().setGravity(Gravity.CENTER);
				tvWeightProposeTitle = maker.add(designer.createStyliseTextView(" ", 2, Config.COLOR_GREEN, Gravity.CENTER_VERTICAL | Gravity.LEFT));
					maker.add(designer.createStyliseTextView(" ", 2), maker.layWF(1));
					maker.addImage(R.drawable.result_icon3_1, maker.layAbsolute(0, 0, 100, 84));
				maker.escape();
				maker.add(designer.createStyliseTextView(" ", 0));
				
				tvWeightPropose = maker.add(designer.createStyliseTextView(" ", 1, Config.COLOR_TEXT));
				tvWeightPropose.setLineSpacing(10, 1);
				btnWeightPropose = maker.add(designer.createStyliseButton("", R.drawable.button_gold1), maker.layAbsolute(0, 30, 370, 104));
				maker.setScalablePadding(btnWeightPropose, 0, 0, 0, 20);
				btnWeightPropose.setText("今天记录了吗？");
				btnWeightPropose.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the main screen on channel 1 and closes this activity in the same
						// way as the warning button.
						new LogGoAction("Bmi_result", "BMI", "Diet", getActivity(), FrameMainLayout.class).addBundleObject("channel", 1).execute();
						getActivity().finish();
					}
				});
			maker.escape();
				
		maker.escape();
		
		
		
		
		// The whole product panel is kept in a field so setCopyWrite can attach the click handler
		// once products are chosen.
		llProductBig = maker.addColLayout(false, maker.layAbsolute(0, 0, 580, ViewGroup.LayoutParams.WRAP_CONTENT));
		llProductBig.setGravity(Gravity.CENTER);
		maker.getLastLayout().setBackgroundResource(R.drawable.text_bg);
		maker.addColLayout(false, maker.layFW());
		maker.setScalablePadding(maker.getLastLayout(), 24, 16, 24, 0);
		maker.add(designer.createStyliseTextView("惠氏推荐您合适的营养补充品，是照顾宝宝的最佳选择！", 2, Config.COLOR_PINK), maker.layFW());
		maker.add(designer.createStyliseTextView("  ", 0, Config.COLOR_PINK));
		llProduct1 = maker.addRowLayout(false, maker.layAbsolute(0, 0, 484, 235));
		llProduct1.setGravity(Gravity.CENTER);
		maker.getLastLayout().setBackgroundColor(Config.COLOR_PINK);
			ivProduct1 = maker.addImage(0, maker.layAbsolute(10, 0, 189, 182));
				maker.addColLayout(false, maker.layWF(1)).setGravity(Gravity.CENTER);
				maker.setScalablePadding(maker.getLastLayout(), 0, 0, 10, 0);
				tvProductName1 = maker.add(designer.createStyliseTextView("", 28, -1), maker.layFW());
				maker.add(designer.createStyliseTextView("", 0, -1));
				tvProductLocation1 = maker.add(designer.createStyliseTextView("", 1, -1), maker.layFW());
				tvProductUnit1 = maker.add(designer.createStyliseTextView("", 1, -1), maker.layFW());
				maker.escape();
		maker.escape();
		
		llProduct2 = maker.addRowLayout(false, maker.layAbsolute(0, 26, 484, 235));
		llProduct2.setGravity(Gravity.CENTER);
		maker.getLastLayout().setBackgroundColor(Config.COLOR_PINK);
			ivProduct2 = maker.addImage(0, maker.layAbsolute(10, 0, 189, 182));
				maker.addColLayout(false, maker.layWF(1)).setGravity(Gravity.CENTER);
				maker.setScalablePadding(maker.getLastLayout(), 0, 0, 10, 0);
				tvProductName2 = maker.add(designer.createStyliseTextView("", 28, -1), maker.layFW());
				maker.add(designer.createStyliseTextView("", 0, -1));
				tvProductLocation2 = maker.add(designer.createStyliseTextView("", 1, -1), maker.layFW());
				tvProductUnit2 = maker.add(designer.createStyliseTextView("", 1, -1), maker.layFW());
				maker.escape();
		maker.escape();
		
		llProduct3 = maker.addRowLayout(false, maker.layAbsolute(0, 26, 484, 235));
		llProduct3.setGravity(Gravity.CENTER);
		maker.getLastLayout().setBackgroundColor(Config.COLOR_PINK);
			ivProduct3 = maker.addImage(0, maker.layAbsolute(10, 0, 189, 182));
				maker.addColLayout(false, maker.layWF(1)).setGravity(Gravity.CENTER);
				maker.setScalablePadding(maker.getLastLayout(), 0, 0, 10, 0);
				tvProductName3 = maker.add(designer.createStyliseTextView("", 28, -1), maker.layFW());
				maker.add(designer.createStyliseTextView("", 0, -1));
				tvProductLocation3 = maker.add(designer.createStyliseTextView("", 1, -1), maker.layFW());
				tvProductUnit3 = maker.add(designer.createStyliseTextView("", 1, -1), maker.layFW());
				maker.escape();
		maker.escape();
		
		maker.escape();
		
		maker.escape();
		
		
		
		maker.addColLayout(false, maker.layAbsolute(0, 0, 580, ViewGroup.LayoutParams.WRAP_CONTENT)).setGravity(Gravity.CENTER);
		maker.getLastLayout().setBackgroundResource(R.drawable.text_bg);
		maker.addColLayout(false, maker.layFW());
		maker.setScalablePadding(maker.getLastLayout(), 24, 16, 24, 0);
		
		maker.add(designer.createStyliseTextView("关注“惠氏妈妈俱乐部微信平台” ", 2, Config.COLOR_PINK), maker.layFW());
		maker.add(designer.createStyliseTextView("  ", 0, Config.COLOR_PINK));
		maker.add(designer.createStyliseTextView("更多精彩活动等待着您！", 1, Config.COLOR_TEXT), maker.layFW());
		
		maker.add(designer.createStyliseTextView("关注方法：现在就打开微信=>通讯录=>添加朋友=>搜索号搜索\"examplehandle\"并点击关注", 1, Config.COLOR_DARK_GREY), maker.layFW()).setLineSpacing(8, 1);
		
		maker.escape();
		maker.escape();
		
		

		maker.addColLayout(false, maker.layAbsolute(0, 0, 580, ViewGroup.LayoutParams.WRAP_CONTENT)).setGravity(Gravity.CENTER);
		maker.getLastLayout().setBackgroundResource(R.drawable.text_bg);
		maker.addColLayout(false, maker.layFW());
		maker.setScalablePadding(maker.getLastLayout(), 24, 16, 24, 0);
		
		maker.add(designer.createStyliseTextView("立即拨打“惠氏妈妈俱乐部关爱热线”", 28, Config.COLOR_ORANGE), maker.layFW());
		maker.add(designer.createStyliseTextView("寻求咨询了解更多！", 1, Config.COLOR_TEXT), maker.layFW());
		
		maker.addColLayout(false, maker.layFW()).setGravity(Gravity.CENTER);
			ImageView ivCall = maker.addImage(R.drawable.mamaclub_call, maker.layAbsolute(0, 30, 328, 108));
			maker.setScalablePadding(ivCall, 0, 0, 0, 20);
			ivCall.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new DialAction(getActivity(), "", "4000000000").execute();
				}
			});
		maker.escape();
		
		maker.escape();
			
				
				
		maker.escape();
				
		// Attaches the finished tree only after all escapes have returned the builder to the root
		// layout.
		llOther.addView(layout, maker.layFW());
	}
	
	/**
	 * 初始化数据
	 */
	protected void initData(){
		// Defaults used when a preference is missing or unparsable. Each parse is wrapped
		// separately, so one bad value keeps its default without losing the others.
		int baseWeight = 60;
		bmi = 21;
		double thisWeight = 60;
		try{
			baseWeight = Integer.valueOf(getData().getPreference("USER_WEIGHT_START"));
		}catch(Exception e){loge(e);}
		try{
			bmi = Double.valueOf(getData().getPreference("USER_BMI"));
		}catch(Exception e){loge(e);}
		try{
			thisWeight = Double.parseDouble(getData().getPreference("USER_WEIGHT", "60.0"));
		}catch(Exception e){loge(e);}
		
		GenericHelper<WeightRecord> helper = new GenericHelper<WeightRecord>(fd, WeightRecord.class);
		
		// Deleting this week's records before inserting keeps at most one record per week, with
		// the newest weight replacing any earlier entry for the same week.
		List<WeightRecord> allRecord =  helper.select("WHERE week=" + FacePergnant.getUserPergnantWeek());
		//delete old record
		if(allRecord != null)
			for(WeightRecord wr:allRecord){
				helper.delete(wr.get_id());
			}
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		WeightRecord record = new WeightRecord(FacePergnant.getUserPergnantWeek(), thisWeight, sdf.format(Calendar.getInstance().getTime()));
		FacePergnant.logd("get record week : " + record.getWeek() + ", weight : " + record.getWeight() + ", date : " + record.getDate());
		helper.insert(record);
			
		
		// Descending order puts the highest recorded week first, which the next line relies on.
		// The list always holds at least the record just inserted.
		allRecord =  helper.select("ORDER BY week DESC");
		
		// One point per week from 0 to the latest week, capped at 40 entries. For example a latest
		// week of 20 gives 21 points, for weeks 0 to 20.
		int num = allRecord.get(0).getWeek() + 1;
		if(num > 40)
			num = 40;
		point = new float[num];
		
		Interpolation lineUser = new Interpolation(true);
		// Anchors the curve at week 0 with the starting weight, so weeks before the first record
		// are interpolated from that start.
		lineUser.addPoint(new Point(0, Integer.parseInt(getData().getPreference("USER_WEIGHT_START", "60"))));
		for(WeightRecord wr : allRecord){
			lineUser.addPoint(wr);
		}
		
		// Samples the interpolated line at each whole week index.
		for(int i=0; i<point.length; i++){
			point[i] = (float) lineUser.linearInterpolation(i);
		}
		
		helper.close();
		
		// Bound arrays are one entry longer than point, clamped between 9 and 41 entries. For
		// example 21 points give 22 entries, and 3 points still give 9.
		int length = Math.max(Math.min(point.length + 1, 41), 9);
		
		float maxWeight = baseWeight;
		float minWeight = baseWeight;
		// These rates apply when bmi is 29.9 or above, since no branch below matches that band.
		float grewMax = 0.27f;
		float grewMin = 0.17f;
		if(bmi < 18.5){
			grewMax = 0.58f;
			grewMin = 0.44f;
		}else if(bmi < 24.9){
			grewMax = 0.50f;
			grewMin = 0.35f;
		}else if(bmi < 29.9){
			grewMax = 0.33f;
			grewMin = 0.23f;
		}
		maxPoint = new float[length];
		minPoint = new float[length];
		// Each entry is stored before the increment, so entry i is the weight after i weeks of
		// gain. For example a start of 60 with normal BMI gives maxPoint[12] = 60 + 12 × 0.167 =
		// 62.004 and maxPoint[20] = 62.004 + 8 × 0.50 = 66.004. minPoint[20] is 60 + 12 × 0.041 +
		// 8 × 0.35 = 63.292.
		for(int i=0; i<length; i++){
			maxPoint[i] = maxWeight;
			minPoint[i] = minWeight;
			if(i < 12){
				//first 12 weeks use a fixed weekly gain
				maxWeight += 0.167;
				minWeight += 0.041;
			}else{
				maxWeight += grewMax;
				minWeight += grewMin;
			}
		}

		// Hands all three series to the shared chart; the chart is started later from
		// setCopyWrite.
		reportView.setPoint(point, maxPoint, minPoint);
		
		// Classifies the latest week the same way setCopyWrite does and logs the result with the
		// current week.
		int type = 1;
		if(point[point.length-1] > maxPoint[point.length-1]){
			type = 2;
		}else if(point[point.length-1] < minPoint[point.length-1]){
			type = 0;
		}
		
		// Starts the upload service after the new weekly record has been saved.
		getActivity().startService(new Intent(getActivity(), UploadService.class));
		RaltelixLogger.logBMIResult(getActivity(), String.valueOf(FacePergnant.getUserPergnantWeek()), type);

	}
	
	@Override
	public void onPause() {
		// Stops the chart when the screen pauses; setCopyWrite starts it again on the next resume.
		if(reportView != null){
			reportView.stop();
		}
		super.onPause();
	}
	
}
