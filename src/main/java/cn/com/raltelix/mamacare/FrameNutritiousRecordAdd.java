/*
 * Screen for choosing a food to add to a nutrition record, with three tabs: food categories plus a
 * name search over all foods, a random set of foods taken from recorded meals, and the user's own
 * foods. onCreate builds the first two list adapters, the banner, the search field and the tab
 * strip. onResume lazily builds the other two adapters, fills the category and random lists once,
 * and rebuilds the selected tab through createTabContent. Every edit of the search field calls
 * search, which requeries the list of the tab named by lastTag. Picking an item opens a sub-task
 * screen, and a RESULT_OK from it is passed back before this screen finishes.
 */
package cn.com.raltelix.mamacare;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.raltelix.mamacare.log.RaltelixLogger;
import cn.com.raltelix.mamacare.model.Food;
import cn.com.raltelix.mamacare.model.FoodMine;
import cn.com.raltelix.mamacare.model.Meal;

import grandroid.action.Action;
import grandroid.action.GoAction;
import grandroid.adapter.FaceDataAdapter;
import grandroid.adapter.ObjectAdapter;
import grandroid.database.GenericHelper;
import grandroid.view.LayoutMaker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FrameNutritiousRecordAdd extends FacePergnant {
	EditText search;
	/**
	 * Index of the selected tab: 0 categories, 1 recommended, 2 mine; search, createTabContent and
	 * onResume branch on it, and tab clicks compare against it to ignore a click on the tab
	 * already shown.
	 */
	int lastTag = 0;
	/**
	 * Parallel per-tab arrays: tvTag holds the labels (orange when selected, dark grey otherwise)
	 * and ivTag the highlight images, of which only the selected tab's is visible.
	 */
	TextView tvTag[] = new TextView[3];
	ImageView ivTag[] = new ImageView[3];
	LinearLayout llMain;
	GenericHelper<Food> helperFood;
	GenericHelper<FoodMine> helperMyFood;
	FaceDataAdapter<Food> adapterFood;
	FaceDataAdapter<FoodMine> adapterMyFood;
	ObjectAdapter<Food> adapterMama;
	ObjectAdapter<String> adapterType;
	/**
	 * Both lists are filled once in onResume while empty; typeList entries have the form
	 * "type2,minId".
	 */
	ArrayList<Food> mamaList = new ArrayList<>();
	ArrayList<String> typeList = new ArrayList<>();
	/**
	 * Created anew each time createTabContent builds tab 0; search and onBackPressed toggle which
	 * of the two is visible.
	 */
	ListView listType, listFood;
	/**
	 * Clickable base images of the three tabs; the highlight images and labels are added after
	 * them, so they draw on top.
	 */
	ImageView[] tag = new ImageView[3];

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Food rows are read through fdFood and FoodMine rows through fd, two database handles
		// from the superclass.
		helperFood = new GenericHelper<Food>(fdFood, Food.class);
		helperMyFood = new GenericHelper<FoodMine>(fd, FoodMine.class);

		// Each category item is a "name,id" string: the part before the comma is the title and the
		// opening screen's "type", the part after is appended to pic_url for the image, so
		// "Fruit,12" shows Fruit with image pic_url+"12".
		adapterType = new ObjectAdapter<String>(this, new ArrayList<String>()) {

			@Override
			public View createRowView(int i, String s) {
				LinearLayout ll = new LinearLayout(context);
				LayoutMaker maker = new LayoutMaker(context, ll, false);
				maker.addRowLayout(false, maker.layAbsolute(0, 0, 640, 183)).setGravity(Gravity.CENTER);
				maker.getLastLayout().setBackgroundResource(R.drawable.list_bg);
				maker.setScalablePadding(maker.getLastLayout(), 50, 12, 50, 12);
				{
					maker.addFrame(maker.layAbsolute(0, 0, 210, 154));
					maker.setScalablePadding(maker.getLastLayout(), 0, 0, 20, 0);
					maker.addImage(R.drawable.pic, maker.layFrameAbsolute(0, 0, 190, 154))
							.setScaleType(ScaleType.FIT_XY);
					ImageView iv = maker.addImage(0, maker.layFrameAbsolute(0, 0, 150, 114, Gravity.CENTER));
					iv.setScaleType(ScaleType.CENTER_CROP);
					iv.setTag("pic");
					// escape closes the image frame so the title and arrow are added to the row
					// itself.
					maker.escape();

					maker.add(designer.createStyliseTextView("", 2, Config.COLOR_DARK_GREY, 19), maker.layWF(1)).setTag(
							"title");

					maker.addImage(R.drawable.list_arrow, maker.layAbsolute(0, 0, 20, 36));
				}
				maker.escape();
				return ll;
			}

			@Override
			public void fillRowView(int i, View view, String s) {
				((TextView) view.findViewWithTag("title")).setText(s.split(",")[0]);
				loader.displayImage(getResources().getString(R.string.pic_url) + s.split(",")[1],
						(ImageView) view.findViewWithTag("pic"));
			}

			@Override
			public void onClickItem(int i, View view, String s) {
				super.onClickItem(i, view, s);
				// Opened as a sub-task, so a RESULT_OK from the select screen arrives in
				// onActivityResult.
				new GoAction(FrameNutritiousRecordAdd.this, FrameNutritiousRecordAddSelect.class).addBundleObject(
						"type", s.split(",")[0]).setSubTask().execute();
			}
		};

		// Lists all foods by sort; search and tab 0 replace the clause with a name filter.
		adapterFood = new FaceDataAdapter<Food>(this, helperFood, " ORDER BY sort", true) {

			@Override
			public View createRowView(int i, Food s) {
				LinearLayout ll = new LinearLayout(context);
				LayoutMaker maker = new LayoutMaker(context, ll, false);
				maker.addRowLayout(false, maker.layAbsolute(0, 0, 640, 183)).setGravity(Gravity.CENTER);
				maker.getLastLayout().setBackgroundResource(R.drawable.list_bg);
				maker.setScalablePadding(maker.getLastLayout(), 50, 12, 50, 12);
				{
					maker.addFrame(maker.layAbsolute(0, 0, 210, 154));
					maker.setScalablePadding(maker.getLastLayout(), 0, 0, 20, 0);
					maker.addImage(R.drawable.pic, maker.layFrameAbsolute(0, 0, 190, 154))
							.setScaleType(ScaleType.FIT_XY);
					ImageView iv = maker.addImage(0, maker.layFrameAbsolute(0, 0, 150, 114, Gravity.CENTER));
					iv.setScaleType(ScaleType.CENTER_CROP);
					iv.setTag("pic");
					maker.escape();

					maker.addColLayout(false, maker.layWF(1));
					maker.add(designer.createStyliseTextView("", 2, Config.COLOR_DARK_GREY, 19), maker.layFW(1))
							.setTag("title");
					maker.escape();

					maker.addImage(R.drawable.list_arrow, maker.layAbsolute(0, 0, 20, 36));
				}
				maker.escape();
				return ll;
			}

			@Override
			public void fillRowView(int i, View view, Food s) {
				((TextView) view.findViewWithTag("title")).setText(s.getName());
				loader.displayImage(getResources().getString(R.string.pic_url) + s.getId(),
						(ImageView) view.findViewWithTag("pic"));
			}

			@Override
			public void onClickItem(int i, View view, Food s) {
				super.onClickItem(i, view, s);
				// The dish screen gets the food's type as "kind", the id, and "new" as "type".
				new GoAction(FrameNutritiousRecordAdd.this, FrameNutritiousRecordDish.class)
						.addBundleObject("kind", s.getFood_type().intValue()).addBundleObject("type", "new")
						.addBundleObject("id", s.getId().intValue()).setSubTask().execute();
			}
		};

		// The back button in the banner only finishes this screen.
		addTopBanner(
				"新增食物",
				R.drawable.tab3,
				setButtonEvent(maker.createImage(ImageView.class, R.drawable.back), new Action() {
					public boolean execute() {
						finish();
						return true;
					}
				}), null);
		
		// The search bar: the keyboard offers a search action, but results follow text changes,
		// not that action.
		maker.addFrame(maker.layAbsolute(0, 0, 640, 88));
		maker.setScalablePadding(maker.getLastLayout(), 20, 0, 20, 0);
		maker.getLastLayout().setBackgroundResource(R.drawable.tab3);
		search = maker.add(designer.createStyliseEditView("请输入食物名称", 1, Config.COLOR_DARK_GREY),
				maker.layFW());
		search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		search.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		maker.escape();

		// Tab strip: three 244-wide images at x 0, 198 and 396 overlap each other; only tab 0's
		// highlight starts visible and its label orange, matching lastTag 0.
		maker.addFrame(maker.layAbsolute(0, 0, 640, 82));
		tag[2]=maker.addImage(R.drawable.tag_1, maker.layFrameAbsolute(396, 0, 244, 80));
		tag[2].setScaleType(ScaleType.FIT_XY);
		tag[0]=maker.addImage(R.drawable.tag_1, maker.layFrameAbsolute(0, 0, 244, 80));
		tag[0].setScaleType(ScaleType.FIT_XY);
		tag[1]=maker.addImage(R.drawable.tag_1, maker.layFrameAbsolute(198, 0, 244, 80));
		tag[1].setScaleType(ScaleType.FIT_XY);
		ivTag[2] = maker.addImage(R.drawable.tag_2, maker.layFrameAbsolute(396, 0, 244, 80));
		ivTag[2].setVisibility(View.INVISIBLE);
		ivTag[2].setScaleType(ScaleType.FIT_XY);
		ivTag[0] = maker.addImage(R.drawable.tag_2, maker.layFrameAbsolute(0, 0, 244, 80));
		ivTag[0].setScaleType(ScaleType.FIT_XY);
		ivTag[1] = maker.addImage(R.drawable.tag_2, maker.layFrameAbsolute(198, 0, 244, 80));
		ivTag[1].setVisibility(View.INVISIBLE);
		ivTag[1].setScaleType(ScaleType.FIT_XY);
		tvTag[2] = maker.add(designer.createStyliseTextView("我的食物", 1, Config.COLOR_DARK_GREY, 17),
				maker.layFrameAbsolute(396, 0, 244, 80));
		tvTag[1] = maker.add(designer.createStyliseTextView("其他妈妈推荐", 1, Config.COLOR_DARK_GREY,
				17), maker.layFrameAbsolute(198, 0, 244, 80));
		tvTag[0] = maker.add(designer.createStyliseTextView("食物分类", 1, Config.COLOR_ORANGE, 17),
				maker.layFrameAbsolute(0, 0, 244, 80));
		maker.addImage(R.drawable.bar_shadow, maker.layFrameAbsolute(0, 0, 640, 9)).setScaleType(ScaleType.FIT_XY);
		maker.escape();

		// Container whose children createTabContent replaces whenever the tab changes or the
		// screen resumes.
		llMain = maker.addColLayout(false, maker.layFW(1));
		maker.escape();

		// fi is a final copy of i for the listener. The previous tab is greyed and the new one
		// highlighted before createTabContent runs, and lastTag is updated only after it, because
		// case 0 reads lastTag as the tab being left.
		for (int i = 0; i < tag.length; i++) {
			final int fi = i;
			tag[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (lastTag != fi) {
						tvTag[lastTag].setTextColor(Config.COLOR_DARK_GREY);
						ivTag[lastTag].setVisibility(View.INVISIBLE);

						tvTag[fi].setTextColor(Config.COLOR_ORANGE);
						ivTag[fi].setVisibility(View.VISIBLE);
						createTabContent(llMain, maker, fi);

						lastTag = fi;
					}
				}

			});
		}
		lastTag = 0;

		// llMain takes focus so the search field does not hold it, with the keyboard, when the
		// screen opens.
		llMain.setFocusable(true);
		llMain.setFocusableInTouchMode(true);
		llMain.requestFocus();

		search.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Key-down of Enter is consumed so the single-line field ignores it; filtering
				// already happens on each text change.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					return true;
				} else
					return false;
			}
		});

		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(search.getText().toString());
			}
		});
	}

	/**
	 * On tab 0, an empty key shows the category list and any other key shows the food list
	 * filtered by name, switching visibility only when needed. On tab 2 the key narrows the
	 * my-food query, and tab 1 ignores the key. Single quotes are doubled for SQL, so O'Neil
	 * becomes LIKE '%O''Neil%'.
	 */
	protected void search(String key) {
		if (lastTag == 0) {
			if (key.equals("")) {
				if (listType.getVisibility() == View.GONE) {
					listType.setVisibility(View.VISIBLE);
					listFood.setVisibility(View.GONE);
				}
			} else {
				if (listFood.getVisibility() == View.GONE) {
					listType.setVisibility(View.GONE);
					listFood.setVisibility(View.VISIBLE);
				}
				adapterFood.requery("WHERE name LIKE '%" + key.replace("'", "''") + "%' ORDER BY sort ");
			}
		} else if (lastTag == 2) {

			// Keeps rows of type 1 and favorited rows of type 2, favorites first, then by _id
			// ascending.
			adapterMyFood.requery("WHERE (type=1 OR (type=2 AND favorite=1)) "
					+ (key.equals("") ? "" : " AND name LIKE '%" + key.replace("'", "''") + "%'")
					+ " ORDER BY favorite DESC,  _id ASC");
		}
	}

	/**
	 * Rebuilds the content of page inside ll, dropping whatever tab was shown before.
	 */
	protected void createTabContent(LinearLayout ll, LayoutMaker maker, int page) {

		ll.removeAllViews();

		switch (page) {
		case 0:
			// Logged only when arriving from another tab; onResume passes lastTag itself, so
			// resuming on tab 0 is not logged, while cases 1 and 2 log on every call, resumes
			// included.
			if (lastTag != 0)
				RaltelixLogger.log(this, "Nutrition_diet_category", "Diet",
						"Tab_Category");
			LinearLayout mainLayout = new LinearLayout(this);
			mainLayout.setOrientation(LinearLayout.VERTICAL);

			LayoutMaker searchMaker = new LayoutMaker(this, mainLayout, false);

			listType = searchMaker.addListView(adapterType, searchMaker.layFF());
			listFood = searchMaker.addListView(adapterFood, searchMaker.layFF());

			// The new lists follow the current search text, so text typed on another tab still
			// filters the food list here.
			if (search.getText().toString().equals("")) {
				adapterType.setList(typeList);

				listFood.setVisibility(View.GONE);
				listType.setVisibility(View.VISIBLE);
			} else {
				adapterFood.requery("WHERE name LIKE '%" + search.getText().toString().replace("'", "''")
						+ "%' ORDER BY sort ASC ");

				listType.setVisibility(View.GONE);
				listFood.setVisibility(View.VISIBLE);
			}
			ll.addView(mainLayout, searchMaker.layFF());
			break;
		case 1:
			RaltelixLogger.log(this, "Nutrition_diet_category",
					"Diet", "Tab_Recommend");
			// The recommended tab has no search filter; it always shows mamaList as drawn in
			// onResume.
			ll.addView(maker.createListView(adapterMama), maker.layFW(1));
			break;
		case 2:
			RaltelixLogger.log(this, "Nutrition_diet_category",
					"Diet", "Tab_Mine");
			// Same filter as search uses for tab 2, applied once when the tab is built.
			adapterMyFood.requery("WHERE (type=1 OR (type=2 AND favorite=1)) "
					+ (search.getText().toString().equals("") ? "" : "AND name LIKE '%"
							+ search.getText().toString().replace("'", "''") + "%' ")
					+ "ORDER BY favorite DESC, _id ASC");
			ll.addView(maker.createListView(adapterMyFood), maker.layFW(1));
			break;
		default:
			break;
		}
	}

	/**
	 * A sub-screen that returns RESULT_OK closes this screen too, with RESULT_OK, so its own
	 * caller sees the food as added; any other result leaves the user here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Adapters and lists are built only when null or empty, so they and their data survive later
	 * resumes; the selected tab is then rebuilt.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (adapterMama == null)
			adapterMama = new ObjectAdapter<Food>(this, new ArrayList<Food>()) {

				@Override
				public View createRowView(int i, Food s) {
					LinearLayout ll = new LinearLayout(context);
					LayoutMaker maker = new LayoutMaker(context, ll, false);
					maker.addRowLayout(false, maker.layAbsolute(0, 0, 640, 183)).setGravity(Gravity.CENTER);
					maker.getLastLayout().setBackgroundResource(R.drawable.list_bg);
					maker.setScalablePadding(maker.getLastLayout(), 50, 12, 50, 12);
					{
						maker.addFrame(maker.layAbsolute(0, 0, 210, 154));
						maker.setScalablePadding(maker.getLastLayout(), 0, 0, 20, 0);
						maker.addImage(R.drawable.pic, maker.layFrameAbsolute(0, 0, 190, 154)).setScaleType(
								ScaleType.FIT_XY);
						ImageView iv = maker.addImage(0, maker.layFrameAbsolute(0, 0, 150, 114, Gravity.CENTER));
						iv.setScaleType(ScaleType.CENTER_CROP);
						iv.setTag("pic");
						maker.escape();

						maker.addColLayout(false, maker.layWF(1));
						maker.add(designer.createStyliseTextView("", 2, Config.COLOR_DARK_GREY, 19), maker.layFW(1))
								.setTag("title");
						maker.escape();

						maker.addImage(R.drawable.list_arrow, maker.layAbsolute(0, 0, 20, 36));
					}
					maker.escape();
					return ll;
				}

				@Override
				public void fillRowView(int i, View view, Food s) {
					((TextView) view.findViewWithTag("title")).setText(s.getName());
					loader.displayImage(getResources().getString(R.string.pic_url) + s.getId(),
							(ImageView) view.findViewWithTag("pic"));
				}

				@Override
				public void onClickItem(int i, View view, Food s) {
					super.onClickItem(i, view, s);
					new GoAction(FrameNutritiousRecordAdd.this, FrameNutritiousRecordDish.class)
							.addBundleObject("kind", s.getFood_type().intValue()).addBundleObject("type", "new")
							.addBundleObject("id", s.getId().intValue()).setSubTask().execute();
				}
			};

		// Empty base clause; every real query comes from requery with the type and favorite
		// filter.
		if (adapterMyFood == null) {
			adapterMyFood = new FaceDataAdapter<FoodMine>(this, helperMyFood, "", true) {

				@Override
				public View createRowView(int i, FoodMine s) {
					LinearLayout ll = new LinearLayout(context);
					LayoutMaker maker = new LayoutMaker(context, ll, false);
					maker.addRowLayout(false, maker.layAbsolute(0, 0, 640, 183)).setGravity(Gravity.CENTER);
					maker.getLastLayout().setBackgroundResource(R.drawable.list_bg);
					maker.setScalablePadding(maker.getLastLayout(), 50, 12, 50, 12);
					{
						maker.addFrame(maker.layAbsolute(0, 0, 210, 154));
						maker.setScalablePadding(maker.getLastLayout(), 0, 0, 20, 0);
						maker.addImage(R.drawable.pic, maker.layFrameAbsolute(0, 0, 190, 154)).setScaleType(
								ScaleType.FIT_XY);
						ImageView iv = maker.addImage(0, maker.layFrameAbsolute(0, 0, 150, 114, Gravity.CENTER));
						iv.setScaleType(ScaleType.CENTER_CROP);
						iv.setTag("pic");
						maker.addImage(R.drawable.heart1, maker.layFrameAbsolute(0, 0, 44, 44, Gravity.TOP | Gravity.RIGHT))
								.setTag("like");
						maker.escape();

						maker.addColLayout(false, maker.layWF(1));
						maker.add(designer.createStyliseTextView("", 2, Config.COLOR_DARK_GREY, 19), maker.layFW(1))
								.setTag("title");
						maker.escape();

						maker.addImage(R.drawable.list_arrow, maker.layAbsolute(0, 0, 20, 36));
					}
					maker.escape();
					return ll;
				}

				@Override
				public void fillRowView(int i, View view, FoodMine s) {
					((TextView) view.findViewWithTag("title")).setText(s.getName());
					// The heart in the image corner is shown only when liked is 1.
					if (s.getLiked().intValue() == 1)
						view.findViewWithTag("like").setVisibility(View.VISIBLE);
					else
						view.findViewWithTag("like").setVisibility(View.INVISIBLE);
					loader.displayImage(getResources().getString(R.string.pic_url) + s.getId(),
							(ImageView) view.findViewWithTag("pic"));
				}

				@Override
				public void onClickItem(int i, View view, FoodMine s) {
					super.onClickItem(i, view, s);
					new GoAction(FrameNutritiousRecordAdd.this, FrameNutritiousRecordDish.class)
							.addBundleObject("kind", s.getFood_type().intValue()).addBundleObject("type", "new")
							.addBundleObject("id", s.getId().intValue()).setSubTask().execute();
				}
			};
		}

		// One entry per non-null type2 with its lowest food id as the image id, categories with
		// more foods first; the "type2,id" format matches the split in adapterType.
		if (typeList.isEmpty()) {
			Cursor c = fdFood.query("SELECT type2, MIN(id)  FROM Food GROUP BY type2 ORDER BY COUNT(type2) DESC ");
			while (c.moveToNext()) {
				if (c.getString(0) != null)
				typeList.add(c.getString(0) + "," + c.getString(1));
			}
			c.close();
			adapterType.setList(typeList);
		}

		if (mamaList.isEmpty()) {
			// Meals with a nonzero foodID, grouped so each food appears once.
			List<Meal> meals = new GenericHelper<>(fdFood, Meal.class).select("WHERE foodID!=0 GROUP BY foodID");

			// pick 10 random meals, re-drawing when an index was already taken
			int[] randomList = new int[10];
			// Draws ten distinct indexes into meals, or one per meal when there are fewer, and
			// loads the Food whose id is that meal's foodID. Only the entries drawn so far count
			// as taken.
			for (int i = 0, r = -1; i < 10 && i < meals.size(); i++) {
				boolean redraw = true;
				while (redraw) {
					redraw = false;
					r = new Random().nextInt(meals.size());
					for (int j = 0; j < randomList.length; j++) {
						if (j < i && randomList[j] == r) {
							redraw = true;
							break;
						}
					}
				}
				randomList[i] = r;
				// The drawn meal's foodID selects the matching Food row, which is added in draw
				// order.
				mamaList.add(helperFood.selectSingle("WHERE id="+meals.get(r).getFoodID()));
			}
			adapterMama.setList(mamaList);
		}
		
		// Reloads the my-food rows before the tab is rebuilt; this query orders by _id descending,
		// unlike search, which uses ascending.
		if (lastTag == 2) {
			adapterMyFood.requery("WHERE (type=1 OR (type=2 AND favorite=1)) "
					+ (search.getText().toString().equals("") ? "" : "AND name LIKE '%"
							+ search.getText().toString().replace("'", "''") + "%' ")
					+ "ORDER BY favorite DESC,  _id DESC");
		}

		// On the first resume lastTag is 0, so this creates listType and listFood before any
		// search or back press uses them.
		createTabContent(llMain, maker, lastTag);
	}

	/**
	 * The first back press with text in the field clears it, which reruns search through the
	 * watcher, and shows the categories; a press with an empty field leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if (!search.getText().toString().equals("")) {
			search.setText("");
			if(listType.getVisibility() == View.GONE) {
				listType.setVisibility(View.VISIBLE);
				listFood.setVisibility(View.GONE);
			}
		} else {
			super.onBackPressed();
		}
	}

}
