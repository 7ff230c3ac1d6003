/*
 * Shows today's food records, grouped by meal, and lets the user edit, add or swipe-delete them.
 * onResume formats today's date, reopens the FoodDaily helper and passes the day's rows, ordered
 * by meal then _id, to resetView. resetView shows either an empty-state mask that opens the add
 * screen or the list. On a swipe, removeItem looks up the food, subtracts its nutrients from the
 * periodic and user totals (clamped at zero) and deletes the record. If the deleted record was the
 * first of its meal, the next record of that meal becomes first. It then redraws the list. A
 * returned RESULT_OK re-runs onResume so edits made in sub screens appear.
 */
package cn.com.raltelix.mamacare;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.raltelix.mamacare.log.LogGoAction;
import cn.com.raltelix.mamacare.log.RaltelixLogger;
import cn.com.raltelix.mamacare.model.Food;
import cn.com.raltelix.mamacare.model.FoodDaily;
import cn.com.raltelix.mamacare.view.SlideCutListView;

import grandroid.action.Action;
import grandroid.action.GoAction;
import grandroid.adapter.ObjectAdapter;
import grandroid.database.GenericHelper;
import grandroid.view.LayoutMaker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class FrameNutritiousRecord extends FacePergnant implements SlideCutListView.RemoveListener
{
	/**
	 * Empty-state panel, shown only when today has no records. It is the opposite of llMain.
	 */
	LinearLayout llMask;
	LinearLayout llMain;
	ObjectAdapter<FoodDaily> adapter;
	/**
	 * Owned by this activity: replaced on each onResume and closed in onDestroy.
	 */
	GenericHelper<FoodDaily> helper;
	
	DateFormat dateFormat;
	/**
	 * yyyy-MM-dd date, refreshed on every resume and used in every query on this screen.
	 */
	String today;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		adapter = new ObjectAdapter<FoodDaily>(this, null)
		{

			@Override
			public View createRowView(int index, FoodDaily item)
			{
				LinearLayout layout_main = new LinearLayout(context);
				layout_main.setOrientation(LinearLayout.VERTICAL);
				LayoutMaker maker = new LayoutMaker(context, layout_main, false);
				
				// Meal header row. fillRowView shows it only for records flagged as first of their
				// meal.
				maker.addColLayout(false, maker.layAbsolute(0, 0, 640, 88));
				maker.setScalablePadding(maker.getLastLayout(), 50, 0, 50, 0);
				maker.getLastLayout().setBackgroundResource(R.drawable.tab_4);
				maker.getLastLayout().setTag("mealLayout");
				
				maker.add(designer.createStyliseTextView("", 2, Color.WHITE, Gravity.CENTER_VERTICAL | Gravity.LEFT), maker.layFW(1)).setTag("meal");
				maker.escape();
				
				maker.addRowLayout(false, maker.layAbsolute(0, 0, 640, 183)).setGravity(Gravity.CENTER);
				maker.getLastLayout().setBackgroundResource(R.drawable.list_bg);
				maker.setScalablePadding(maker.getLastLayout(), 50, 12, 50, 12);

				// A framed picture: the background image fills 190×154, and the food photo sits
				// centred inside at 150×114.
				maker.addFrame(maker.layAbsolute(0, 0, 190, 154));
				ImageView image = maker.addImage(R.drawable.pic, maker.layFrameAbsolute(0, 0, 190, 154));
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image = maker.addImage(0, maker.layFrameAbsolute(0, 0, 150, 114, Gravity.CENTER));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setTag("pic");
				maker.escape();
				
				maker.addColLayout(false, maker.layWF(1));
				maker.setScalablePadding(maker.getLastLayout(), 20, 16, 0, 16);
				TextView tv = designer.createStyliseTextView("", 2, Config.COLOR_DARK_GREY,
				    Gravity.CENTER_VERTICAL | Gravity.LEFT);
				// Titles wrap to at most two lines and end with an ellipsis when longer.
				tv.setSingleLine(false);
				tv.setEllipsize(TextUtils.TruncateAt.END);
				tv.setLines(2);
				maker.add(tv, maker.layFW(1)).setTag("title");
				
				maker.add(designer.createStyliseTextView("", 1, Config.COLOR_ORANGE, Gravity.CENTER_VERTICAL | Gravity.LEFT), maker.layFW(1)).setTag("quantity");
				maker.escape();
				
				maker.addImage(R.drawable.list_arrow, maker.layAbsolute(0, 0, 20, 36));
				maker.escape();

				return layout_main;
			}

			@Override
			public void fillRowView(int index, View view, FoodDaily item)
			{
				

				// Meal codes 0 to 3 map to the four header labels. Any other code leaves the label
				// empty.
				if(item.isFirst())
				{
					view.findViewWithTag("mealLayout").setVisibility(View.VISIBLE);
					
					String sMeal="";
					switch(item.getMeal())
					{
					case 0:
						sMeal="早餐";
						break;
					case 1:
						sMeal="午餐";
						break;
					case 2:
						sMeal="晚餐";
						break;
					case 3:
						sMeal="加餐";
						break;						
					}
					((TextView) view.findViewWithTag("meal")).setText(sMeal);					
				}
				else
					view.findViewWithTag("mealLayout").setVisibility(View.GONE);
					
				// The picture URL is the configured base plus the food id, not the record's _id.
				loader.displayImage(getResources().getString(R.string.pic_url) + item.getId(), (ImageView) view.findViewWithTag("pic"));
				((TextView) view.findViewWithTag("title")).setText(item.getName());
				((TextView) view.findViewWithTag("quantity")).setText(item.getQuantilyString() + item.getUnit());
			}

		};

		// The banner's back image closes the screen. Its add button logs the event and opens the
		// add screen.
		addTopBanner("今日记录", R.drawable.top_bar, setButtonEvent(maker.createImage(ImageView.class, R.drawable.back), new Action()
		{

			@Override
			public boolean execute()
			{
				finish();
				return true;
			}
		}), setButtonEvent(designer.createStyliseButton("添 加", R.drawable.button_pink, 1), new Action()
		{

			@Override
			public boolean execute()
			{
				new LogGoAction("Nutrition_to_add", "Diet", "Add_2", FrameNutritiousRecord.this,
				    FrameNutritiousRecordAdd.class).execute();
				return true;
			}
		}));

		// Built first, then hidden below until resetView decides which panel to show.
		llMask = maker.addColLayout(false, maker.layFW(1));
		llMask.setGravity(Gravity.CENTER);
		maker.addFrame(maker.layFW(1));
		maker.addColLayout(false, maker.layFrameFW(Gravity.CENTER)).setGravity(Gravity.CENTER);
		maker.addImage(R.drawable.record_logo, maker.layAbsolute(0, 0, 178, 260));

		maker.add(designer.createStyliseTextView("", 0, Config.COLOR_PINK, Gravity.CENTER), maker.layFW());
		maker.add(
		    designer.createStyliseTextView("哦！今天的第一餐吗？", 1, Config.COLOR_PINK, Gravity.CENTER),
		    maker.layFW());
		maker.add(
		    designer.createStyliseTextView("点我新增记录吧！", 1, Config.COLOR_PINK, Gravity.CENTER),
		    maker.layFW());

		maker.escape();

		ImageView shadow = maker.addImage(R.drawable.bar_shadow, maker.layFrameAbsolute(0, 0, 640, 9));
		shadow.setScaleType(ImageView.ScaleType.FIT_XY);

		maker.escape();
		maker.escape();

		llMask.setVisibility(View.GONE);

		llMain = maker.addColLayout(false, maker.layFW(1));
		maker.addFrame(maker.layFW(1));

		SlideCutListView lv = new SlideCutListView(this);
		maker.add(lv, maker.layFrameFW(Gravity.TOP));
		shadow = maker.addImage(R.drawable.bar_shadow, maker.layFrameAbsolute(0, 0, 640, 9));
		shadow.setScaleType(ImageView.ScaleType.FIT_XY);
		maker.escape();

		maker.addColLayout(false, maker.layFrameAbsolute(0, 0, 640, 178, Gravity.BOTTOM)).setGravity(Gravity.CENTER);
		Button btnCalculate = maker.add(designer.createStyliseButton("计算营养摄取", R.drawable.button_gold), maker.layAbsolute(0, 0, 370, 106));
		maker.escape();
		maker.escape();

		lv.setCacheColorHint(Color.argb(0, 0, 0, 0));
		lv.setDivider(null);
		lv.setDividerHeight(0);
		lv.setSelector(new ColorDrawable(0));
		lv.setRemoveListener(this);
		// A tap opens the dish screen in "mod" mode, passing the record's local _id as an int.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			    long id)
			{
				new LogGoAction("Nutrition_to_add", "Diet", "Add_1", FrameNutritiousRecord.this, FrameNutritiousRecordDish.class)
						.addBundleObject("type", "mod").addBundleObject("id", adapter.getItem(position).get_id().intValue())
						.setSubTask().execute();
			}
		});
		lv.setAdapter(adapter);
		
		// Computing intake here means logging the event and leaving the screen.
		btnCalculate.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				RaltelixLogger.log(FrameNutritiousRecord.this, "Nutrition_added", "Diet", "Calculate");
				onBackPressed();
			}
		});
	}

	/**
	 * Undoes a record's contribution to the running totals, then deletes it. Grams are derived by
	 * unit type: 1 uses the quantity directly, and 2 and 3 multiply it by the food's first or
	 * second unit weight. Any other type leaves the weight at 0 and the totals unchanged.
	 */
	@Override
	public void removeItem(SlideCutListView.RemoveDirection direction, int position)
	{
		FoodDaily record = adapter.getItem(position);
		GenericHelper<Food> helperFood = new GenericHelper<Food>(fdFood,Food.class);		
		Food food = helperFood.selectSingle("WHERE id="+record.getId());		
		double weight = 0;
		switch(record.getUnitType())
		{
		case 1:
			weight = record.getQuantity();
			break;
		case 2:
			weight = food.getUnit_weight1()*record.getQuantity();
			break;
		case 3:
			weight = food.getUnit_weight2()*record.getQuantity();
			break;
		}
		
		// Scaled per hundred and negated, so the additions below subtract. Example: type 1 with
		// quantity 150 gives -1.5, so a food with 200 calories takes 300 off PERIODIC_CAL.
		weight =  weight/100*-1;
		
		// Math.max(0, …) keeps each total from going negative after the subtraction.
		getData().putPreference("PERIODIC_BC", String.valueOf(Math.max(0, Double.valueOf(getData().getPreference("PERIODIC_BC", "0")) + food.getFolacin() * weight)));
		getData().putPreference("PERIODIC_CA", String.valueOf(Math.max(0, Double.valueOf(getData().getPreference("PERIODIC_CA", "0")) + food.getCalcium() * weight)));
		getData().putPreference("PERIODIC_CAL", String.valueOf(Math.max(0, Double.valueOf(getData().getPreference("PERIODIC_CAL", "0")) + food.getCalory() * weight)));
		getData().putPreference("PERIODIC_DHA", String.valueOf(Math.max(0, Double.valueOf(getData().getPreference("PERIODIC_DHA", "0")) + food.getDha() * weight)));
		getData().putPreference("PERIODIC_FE", String.valueOf(Math.max(0, Double.valueOf(getData().getPreference("PERIODIC_FE", "0")) + food.getIron() * weight)));
		getData().putPreference("PERIODIC_PRO", String.valueOf(Math.max(0, Double.valueOf(getData().getPreference("PERIODIC_PRO", "0")) + food.getProtein() * weight)));

		// The same amounts are also taken off the USER_ totals.
		getData().putPreference("USER_BC", String.valueOf(Math.max(0, Double.valueOf(getData().getPreference("USER_BC", "0")) + food.getFolacin() * weight)));
		getData().putPreference("USER_CA", String.valueOf(Math.max(0, Double.valueOf(getData().getPreference("USER_CA", "0")) + food.getCalcium() * weight)));
		getData().putPreference("USER_CAL", String.valueOf(Math.max(0, Double.valueOf(getData().getPreference("USER_CAL", "0")) + food.getCalory() * weight)));
		getData().putPreference("USER_DHA", String.valueOf(Math.max(0, Double.valueOf(getData().getPreference("USER_DHA", "0")) + food.getDha() * weight)));
		getData().putPreference("USER_FE", String.valueOf(Math.max(0, Double.valueOf(getData().getPreference("USER_FE", "0")) + food.getIron() * weight)));
		getData().putPreference("USER_PRO", String.valueOf(Math.max(0, Double.valueOf(getData().getPreference("USER_PRO", "0")) + food.getProtein() * weight)));

		// Runs after both sets of totals are written, so the recount sees the reduced values.
		onPeriodicRecount();
		helperFood.close();
		
		helper.delete(record.get_id());
		

		
		
		// The meal header follows the first-flagged record. Once it is deleted, the lowest
		// remaining _id of that meal today gets the flag. If none is left, the meal simply has no
		// rows.
		if(record.isFirst())
		{
			int meal = record.getMeal();
			record = helper.selectSingle("WHERE date = '" + today + "' AND meal=" + meal + " ORDER BY meal ASC, _id ASC");
			if(record!=null)
			{
				record.setFirst(true);
				helper.update(record);
			}
		}
		
		// Re-queried with the same ordering as onResume, so the grouping stays consistent.
		resetView(helper.select("WHERE date = '" + today + "' ORDER BY meal ASC, _id ASC"));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Reloads the list after a sub screen reports success.
		if(resultCode==RESULT_OK)
			onResume();
	}
	
	@Override
	public void onDestroy()
	{
		// The helper was opened in onResume, so it is closed here before the activity goes away.
		helper.close();
		super.onDestroy();
	}	
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		today = dateFormat.format(System.currentTimeMillis());
		
		// Closes the helper from the previous resume before opening a new one, so each resume
		// holds only one open helper.
		if (helper != null)
			helper.close();
		helper = new GenericHelper<FoodDaily>(fd,FoodDaily.class);
		
		resetView(helper.select("WHERE date = '" + today + "' ORDER BY meal ASC, _id ASC"));
	}
	
	/**
	 * An empty list shows the mask, and a tap on it opens the add screen as a sub task. Otherwise
	 * the list is shown and its rows are replaced.
	 */
	public void resetView(List list)
	{
		if (list.isEmpty())
		{
			llMask.setVisibility(View.VISIBLE);
			llMain.setVisibility(View.GONE);
			llMask.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					new GoAction(FrameNutritiousRecord.this, FrameNutritiousRecordAdd.class).setSubTask().execute();
				}
			});
		}
		else
		{
			llMask.setVisibility(View.GONE);
			llMain.setVisibility(View.VISIBLE);
			adapter.setList(list);
			
		}
	}

}
