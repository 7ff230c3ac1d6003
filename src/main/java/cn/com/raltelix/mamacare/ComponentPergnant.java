/*
 * Abstract base fragment for the app's screens. Its final inflater-based onCreateView measures the
 * display, derives the design-unit scale, and opens the image cache and the two FaceData databases
 * before delegating to Component. The LayoutMaker-based onCreateView sets the background, creates
 * the ViewDesigner and applies the subclass's topBannerLeft and topBannerRight to FrameMainLayout.
 * Subclasses call it first so that designer and layout exist. It also reports start and stop to
 * EasyTracker, creates a single DataAgent on first use, and offers logging that is enabled only by
 * Config.LOG.
 */
package cn.com.raltelix.mamacare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.raltelix.mamacare.view.ViewDesigner;

import com.google.analytics.tracking.android.EasyTracker;

import grandroid.cache.ImageCacher;
import grandroid.cache.lazyloader.ImageLoader;
import grandroid.data.DataAgent;
import grandroid.database.FaceData;
import grandroid.phone.DisplayAgent;
import grandroid.view.LayoutMaker;
import grandroid.view.fragment.Component;

public abstract class ComponentPergnant extends Component {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected DisplayAgent da;
	protected float xratio;
	protected int daHeight;
	protected LinearLayout layout;

	protected ViewDesigner designer;
	protected ViewGroup layout_backgroundDrawable;
	protected DataAgent dataAgent;
	protected FaceData fd,fdFood;
	protected ImageLoader loader;
		protected ImageCacher cacher;
	protected LayoutMaker maker;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		da=new DisplayAgent(getActivity());
		// Pixels per design unit: a 720-pixel-wide screen with a design width of 640 gives 1.125.
		xratio = (float) da.getWidth() / Config.DRAWABLE_DESIGN_WIDTH;
		// Screen height in design units: 1280 / 1.125 rounds to 1138.
		daHeight= Math.round((float) da.getHeight()/xratio);
		cacher = new ImageCacher(new FaceData(getActivity(),"WeythImage"), Config.FILE_PATH_IMAGE);
		loader = new ImageLoader(getActivity(), cacher, 0);
		
		// fd holds the tables the subclasses query, such as FoodDaily and WeekReport.
		fd = new FaceData(getActivity(), "Weyth");
		fdFood = new FaceData(getActivity(), "food");
		return super.onCreateView(inflater, container, savedInstanceState);

	}
	@Override
	public void onCreateView(LayoutMaker maker, Bundle bundle) {
	layout = (LinearLayout) maker.getRootLayout();
		this.maker=maker;
		maker.setDrawableDesignWidth(getActivity(), Config.DRAWABLE_DESIGN_WIDTH);
		
		// The bitmap drawable set below replaces this white color as the background.
		maker.getLastLayout().setBackgroundColor(Color.WHITE);
		layout_backgroundDrawable = maker.getLastLayout();
		Bitmap bm = maker.loadResourceImage(R.drawable.bg);
		layout_backgroundDrawable.setBackgroundDrawable(new BitmapDrawable(getResources(), bm));

		designer=new ViewDesigner(getActivity(),maker,xratio);
		FrameMainLayout.setLeftBtn(topBannerLeft());
		FrameMainLayout.setRightBtn(topBannerRight());
	}

	abstract public int topBannerLeft();
	abstract public int topBannerRight();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onStart() {

		super.onStart();
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}

	@Override
	public void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	@Override
	public DataAgent getData() {
		// Created on the first call and reused afterwards.
		if (dataAgent == null)
			{
			
			dataAgent = new DataAgent(getActivity());
			
			}
		
		return dataAgent;
	}

	/**
	 * These three helpers log under the tag "Weyth" only when Config.LOG is true.
	 */
	public static void logd(String msg) {
		if (Config.LOG)
			Log.d("Weyth", msg);
	}

	public static void loge(Exception e) {
		if (Config.LOG)
			Log.e("Weyth", null, e);
	}

	public static void loges(String msg) {
		if (Config.LOG)
			Log.e("Weyth", msg);
	}

}
