/*
 * Builds a two-tab screen: one tab lists daily tips read from the local database, and the other
 * lists event banners that are refreshed from a server. onCreateView creates both adapters and the
 * tab bar, then shows the tip list. onResume opens the database helpers and fills the adapters, so
 * the adapters must already exist when it runs. Tab clicks rebuild llMain through createTabContent
 * and record the chosen tab in lastTag. Clicking a tip marks it read in the database and expands
 * or collapses its text, and clicking an event opens its URL.
 */
package cn.com.raltelix.mamacare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.raltelix.mamacare.log.RaltelixLogger;
import cn.com.raltelix.mamacare.model.DailyActivity;
import cn.com.raltelix.mamacare.model.DailyTip;

import grandroid.action.AsyncAction;
import grandroid.adapter.ObjectAdapter;
import grandroid.cache.lazyloader.ImageLoader;
import grandroid.database.GenericHelper;
import grandroid.json.JSONConverter;
import grandroid.net.ApacheMon;
import grandroid.phone.PhoneUtil;
import grandroid.view.LayoutMaker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComponentDaily extends ComponentPergnant {

	ObjectAdapter<DailyTip> adapterTip;
	ObjectAdapter<DailyActivity> adapterActivity;

	LinearLayout llMain;

	List<DailyTip> tipList;
	GenericHelper<DailyTip> helperTip;
	GenericHelper<DailyActivity> helperActivity;

	/**
	 * Index of the selected tab, 0 for tips and 1 for events. It starts at 0 because the tip tab
	 * is shown first.
	 */
	int lastTag = 0;
	/**
	 * In each of these arrays, index 0 is the tip tab and index 1 the event tab. tag holds the
	 * clickable backgrounds, ivTag the selected-state overlays and tvTag the labels.
	 */
	TextView tvTag[] = new TextView[2];
	ImageView ivTag[] = new ImageView[2];
	ImageView tag[] = new ImageView[2];

	@Override
	public void onCreateView(LayoutMaker maker, Bundle savedInstanceState) {
		super.onCreateView(maker, savedInstanceState);

		adapterActivity = new ObjectAdapter<DailyActivity>(getActivity(), null) {

			@Override
			public View createRowView(int pos, DailyActivity s) {

				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				LayoutMaker maker = new LayoutMaker(context, ll, false);
				LinearLayout lin = maker.addColLayout(false, maker.layAbsolute(0, 0, 640, 324));
				lin.setGravity(Gravity.CENTER);
				maker.getLastLayout().setBackgroundResource(R.drawable.list_bg);
				ImageView iv = maker.addImage(0, maker.layAbsolute(0, 0, 558, 278));
				iv.setTag("iv");
				maker.escape();
				return ll;
			}

			@Override
			public void fillRowView(int pos, View view, DailyActivity t) {
				// loader is assigned after both adapters are built, but the adapters start with a
				// null list and get rows only after onResume sets a list.
				loader.displayImage(t.getImage(), findView(view, "iv", ImageView.class));
			}

			@Override
			public void onClickItem(int position, View v, DailyActivity t) {
				super.onClickItem(position, v, t);
				RaltelixLogger.log(getActivity(), "Information_event", "Information",
						"Event_" + t.getStartDateString() + "_" + position);
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(t.getUrl())));
			}
		};

		adapterTip = new ObjectAdapter<DailyTip>(getActivity(), null) {

			@Override
			public View createRowView(int pos, DailyTip s) {

				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				LayoutMaker maker = new LayoutMaker(context, ll, false);
				LinearLayout lin = maker.addRowLayout(false, maker.layAbsolute(0, 0, 640, 81));
				lin.setGravity(Gravity.CENTER);
				maker.getLastLayout().setBackgroundResource(R.drawable.news_list_bg);
				maker.setScalablePadding(maker.getLastLayout(), 50, 0, 50, 0);
				ImageView iv = maker.addImage(0, maker.layAbsolute(0, 0, 50, 14));
				iv.setTag("arraw");
				maker.setScalablePadding(iv, 0, 0, 18, 0);

				TextView tv = maker.add(designer.createStyliseTextView("", 2, Config.COLOR_DARK_GREY, Gravity.CENTER_VERTICAL | Gravity.LEFT),
						maker.layWF(1));
				tv.setTag("title");
				tv.setEllipsize(TruncateAt.END);
				tv.setSingleLine();
				maker.escape();

				// content height grows with the text length
				LinearLayout content = maker.addColLayout(false, maker.layAbsolute(0, 0, 640, 40 + 34 * (s.getWord().length() / 10)));
				content.setTag("contentLayout");
				maker.setScalablePadding(maker.getLastLayout(), 100, 10, 70, 30);
				TextView tvcontent = maker.add(designer.createStyliseTextView("", 1, Config.COLOR_DARK_GREY, Gravity.CENTER_VERTICAL | Gravity.LEFT),
						maker.layFF());
				tvcontent.setLineSpacing(10, 1);
				tvcontent.setTag("content");
				maker.escape();

				return ll;
			}

			@Override
			public void fillRowView(int pos, View view, DailyTip t) {
				// An unread tip always shows an orange title and collapsed content, whatever its
				// show flag holds. A read tip uses show to pick the arrow direction and the
				// content visibility.
				if (t.getRead() == 0) {
					((ImageView) view.findViewWithTag("arraw")).setImageResource(R.drawable.news_arrow_1);
					((TextView) view.findViewWithTag("title")).setTextColor(Config.COLOR_ORANGE);
					view.findViewWithTag("contentLayout").setVisibility(View.GONE);
				} else {
					((TextView) view.findViewWithTag("title")).setTextColor(Config.COLOR_DARK_GREY);

					if (t.getShow()) {
						((ImageView) view.findViewWithTag("arraw")).setImageResource(R.drawable.news_arrow_2_up);
						view.findViewWithTag("contentLayout").setVisibility(View.VISIBLE);
					} else {
						((ImageView) view.findViewWithTag("arraw")).setImageResource(R.drawable.news_arrow_2_down);
						view.findViewWithTag("contentLayout").setVisibility(View.GONE);
					}

				}
				((TextView) view.findViewWithTag("title")).setText(t.getWord());
				((TextView) view.findViewWithTag("content")).setText(t.getWord());
			}

			@Override
			public void onClickItem(int position, View v, DailyTip t) {
				super.onClickItem(position, v, t);

				// Only the first click writes to the database: read becomes 1 and helperTip.update
				// runs before show is toggled below.
				if (t.getRead() == 0) {
					t.setRead(1);
					helperTip.update(t);
					((TextView) v.findViewWithTag("title")).setTextColor(Config.COLOR_DARK_GREY);
				}

				t.setShow(!t.getShow());

				// The clicked row is restyled directly here, and because read is now 1 it matches
				// the read branch of fillRowView.
				if (t.getShow()) {
					((ImageView) v.findViewWithTag("arraw")).setImageResource(R.drawable.news_arrow_2_up);
					v.findViewWithTag("contentLayout").setVisibility(View.VISIBLE);
				} else {
					((ImageView) v.findViewWithTag("arraw")).setImageResource(R.drawable.news_arrow_2_down);
					v.findViewWithTag("contentLayout").setVisibility(View.GONE);
				}
				fireDataEvent("daily");
			}

		};

		// Events without a loaded image display R.drawable.mask_activity.
		loader = new ImageLoader(getActivity(), cacher, R.drawable.mask_activity);

		maker.addFrame(maker.layAbsolute(0, 0, 640, 82));
		maker.getLastLayout().setBackgroundColor(Config.COLOR_GREY);

		// The two tabs overlap between x 298 and 342. Views added later in the frame lie above
		// earlier ones, so tag[1] covers tag[0] in that strip and the labels are drawn over the
		// images.
		tag[0] = maker.addImage(R.drawable.tag_3, maker.layFrameAbsolute(0, 0, 342, 80));
		tag[0].setScaleType(ScaleType.FIT_XY);

		tag[1] = maker.addImage(R.drawable.tag_3, maker.layFrameAbsolute(298, 0, 342, 80));
		tag[1].setScaleType(ScaleType.FIT_XY);

		ivTag[0] = maker.addImage(R.drawable.tag_4, maker.layFrameAbsolute(0, 0, 342, 80));
		ivTag[0].setScaleType(ScaleType.FIT_XY);
		ivTag[1] = maker.addImage(R.drawable.tag_4, maker.layFrameAbsolute(298, 0, 342, 80));
		// The screen opens on tab 0, so only the first overlay is visible at the start.
		ivTag[1].setVisibility(View.INVISIBLE);
		ivTag[1].setScaleType(ScaleType.FIT_XY);

		tvTag[1] = maker.add(designer.createStyliseTextView("活动讯息", 1, Config.COLOR_DARK_GREY, Gravity.CENTER),
				maker.layFrameAbsolute(298, 0, 342, 80));
		tvTag[0] = maker.add(designer.createStyliseTextView("每日好孕", 1, Config.COLOR_ORANGE, Gravity.CENTER),
				maker.layFrameAbsolute(0, 0, 342, 80));

		maker.addImage(R.drawable.bar_shadow, maker.layFrameAbsolute(0, 0, 640, 9)).setScaleType(ScaleType.FIT_XY);

		maker.escape();

		llMain = maker.addColLayout(false, maker.layFW(1));
		// lastTag is still 0 at this point, so the initial tip list does not log a tab switch.
		createTabContent(llMain, 0);
		maker.escape();

		for (int i = 0; i < tag.length; i++) {
			final int fi = i;
			tag[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking the tab that is already selected does nothing. createTabContent
					// runs before lastTag is updated, so inside it lastTag still holds the
					// previous tab.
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
	}

	@Override
	public void onResume() {
		super.onResume();

		// The helpers are recreated on every resume from fd. Only tips whose get column is 1 are
		// listed.
		helperTip = new GenericHelper<DailyTip>(fd, DailyTip.class);
		helperActivity = new GenericHelper<DailyActivity>(fd, DailyActivity.class);
		tipList = helperTip.select("WHERE get=1");
		adapterTip.setList(tipList);

		// With no network the event adapter is left as it was, which on the first resume means no
		// list at all.
		if (PhoneUtil.hasNetwork(getActivity())) {
			// The cached events are shown at once. The list is reloaded from the table only if the
			// fetch below reports success.
			adapterActivity.setList(helperActivity.select("ORDER BY eventID"));
			new AsyncAction<Boolean>(getActivity()) {

				@Override
				public boolean execute(Context cntxt) {
					// The boolean from getEventList becomes the result handed to afterExecution as
					// t.
					setResult(getEventList());
					return true;
				}

				@Override
				public void afterExecution(Boolean t) {
					if (t) {
						adapterActivity.setList(helperActivity
								.select("ORDER BY eventID"));
					}
				};
			}.silence().execute();
		}
	}

	/**
	 * Returns true only when the server's status field is "OK"; any exception is logged and
	 * returns false. On success the activity table is emptied first and then refilled with one row
	 * per element of data, so it holds only the latest server list.
	 */
	protected boolean getEventList() {
		boolean res = false;
		try {
			JSONObject wrapper = new ApacheMon(getResources().getString(R.string.url) + "/Daily/GetEventList")
					.asGet().sendAndWrap();
			if (wrapper.getString("status").equals("OK")) {
				logd("get event res " + wrapper.toString());
				JSONArray list = wrapper.getJSONArray("data");
				logd("get event list " + list.length());
				helperActivity.truncate();
				for (int i = 0; i < list.length(); i++) {
					JSONObject child = list.getJSONObject(i);
					DailyActivity activity = JSONConverter.toObject(child,
							DailyActivity.class);
					helperActivity.insert(activity);
				}
				res = true;
			} else {
				loges(wrapper.toString());
			}
		} catch (Exception ex) {
			loge(ex);
		}
		return res;
	}

	/**
	 * Each call removes the current list and adds a newly created ListView for the chosen adapter.
	 * Tags other than 0 or 1 leave llMain empty.
	 */
	protected void createTabContent(LinearLayout llMain, int tag) {
		llMain.removeAllViews();
		switch (tag) {
		case 0: {
			// lastTag still holds the previous tab here, so this logs only when switching back
			// from the event tab, not on the initial build.
			if (lastTag != 0)
				RaltelixLogger.log(getActivity(), "Information_knowhow", "Information", "Know_How");
			llMain.addView(maker.createListView(adapterTip), maker.layFW(1));
			break;
		}
		case 1: {
			RaltelixLogger.log(getActivity(), "Information_knowhow", "Information", "Event");
			llMain.addView(maker.createListView(adapterActivity), maker.layFW(1));
			break;
		}

		}
	}

	@Override
	public void onDestroy() {
		helperTip.close();
		super.onDestroy();
	}

	@Override
	public int topBannerLeft() {
		return 0;
	}

	@Override
	public int topBannerRight() {
		return 1;
	}

}
