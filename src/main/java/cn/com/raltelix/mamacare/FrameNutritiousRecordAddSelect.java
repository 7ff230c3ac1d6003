/*
 * Lists the foods whose type2 column matches the "type" extra, ordered by sort, and opens a dish
 * screen for the tapped food. The adapter is built empty in onCreate and filled in onResume, so
 * the list is reloaded from the database each time the screen comes back to the front. An OK
 * result from any activity started here is passed on to this screen's caller, and this screen then
 * closes.
 */
package cn.com.raltelix.mamacare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.raltelix.mamacare.model.Food;

import grandroid.action.Action;
import grandroid.action.GoAction;
import grandroid.adapter.ObjectAdapter;
import grandroid.database.GenericHelper;
import grandroid.view.LayoutMaker;

import java.util.List;

public class FrameNutritiousRecordAddSelect extends FacePergnant {

	ObjectAdapter<Food> adapter;
	String type;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The caller must supply a "type" extra; the same string is the banner title and the type2
		// filter in onResume.
		type = getIntent().getExtras().getString("type");

		// Starts with a null list; onResume supplies the rows, so nothing shows until the first
		// resume.
		adapter = new ObjectAdapter<Food>(FrameNutritiousRecordAddSelect.this, null) {

			@Override
			public View createRowView(int position, Food food) {
				// Builds the row layout only; the "pic" and "title" tags let fillRowView find the
				// views it fills for each food.
				LinearLayout layout = new LinearLayout(context);
				LayoutMaker maker = new LayoutMaker(context, layout, false);
				maker.addRowLayout(false, maker.layAbsolute(0, 0, 640, 183)).setGravity(Gravity.CENTER);
				maker.getLastLayout().setBackgroundResource(R.drawable.list_bg);
				maker.setScalablePadding(maker.getLastLayout(), 50, 12, 50, 12);

				maker.addFrame(maker.layAbsolute(0, 0, 210, 154));
				maker.setScalablePadding(maker.getLastLayout(), 0, 0, 20, 0);
				// A 190x154 frame drawable sits under a 150x114 centred photo, so the photo
				// appears inside a border.
				maker.addImage(R.drawable.pic, maker.layFrameAbsolute(0, 0, 190, 154)).setScaleType(ScaleType.FIT_XY);
				ImageView ivPic = maker.addImage(0, maker.layFrameAbsolute(0, 0, 150, 114, Gravity.CENTER));
				ivPic.setScaleType(ScaleType.CENTER_CROP);
				ivPic.setTag("pic");
				maker.escape();

				maker.add(designer.createStyliseTextView("", 2, Config.COLOR_DARK_GREY, Gravity.CENTER), maker.layWF(1)).setTag("title");
				maker.addImage(R.drawable.list_arrow, maker.layAbsolute(0, 0, 20, 36));
				maker.escape();

				return layout;
			}

			@Override
			public void fillRowView(int position, View view, Food food) {
				((TextView) view.findViewWithTag("title")).setText(food.getName());
				// The image address is the pic_url resource with the food id appended, so id 12
				// gives the prefix followed by "12".
				loader.displayImage(getResources().getString(R.string.pic_url) + food.getId(), (ImageView) view.findViewWithTag("pic"));

			}

			@Override
			public void onClickItem(int index, View view, Food food) {
				super.onClickItem(index, view, food);

				// Opens the dish screen for a new entry, passing the food's type as "kind" and its
				// id as int extras.
				new GoAction(FrameNutritiousRecordAddSelect.this, FrameNutritiousRecordDish.class).addBundleObject("type", "new").addBundleObject("kind", food.getFood_type().intValue()).addBundleObject("id", food.getId().intValue()).setSubTask().execute();
			}
		};

		addTopBanner(type, R.drawable.tab3,
				setButtonEvent(maker.createImage(ImageView.class, R.drawable.back), new Action() {
					@Override
					public boolean execute() {
						FrameNutritiousRecordAddSelect.this.finish();
						return true;
					}
				}), null);

		maker.addFrame(maker.layFW(1));
		maker.addListView(adapter, maker.layFrameFW(Gravity.TOP));
		maker.addImage(R.drawable.bar_shadow, maker.layFrameAbsolute(0, 0, 640, 9)).setScaleType(ScaleType.FIT_XY);
		maker.escape();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so an OK from any activity started here closes this
		// screen with OK.
		if (resultCode == Activity.RESULT_OK) {
			this.setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		GenericHelper<Food> helper = new GenericHelper<Food>(fdFood, Food.class);
		// escape quotes so the value stays inside the SQL string literal
		String safeType = type == null ? null : type.replace("'", "''");
		// A type of Mom's becomes WHERE type2 ='Mom''s' ORDER BY sort ASC; a null type is
		// concatenated as the literal 'null'.
		List<Food> list = helper.select("WHERE type2 ='" + safeType + "' ORDER BY sort ASC ");
		adapter.setList(list);
	}
}
