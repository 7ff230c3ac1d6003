/*
 * Shows a swipeable four-image intro. An ObjectAdapter builds one full-size, center-cropped
 * ImageView per drawable, and a ViewPager pages through them via ViewPagerAdapter. A
 * CirclePageIndicator draws the dots and relays page changes. The shared field lastIndex, written
 * by setCurrentItem and onPageSelected, picks which title and caption pair the two overlay text
 * views show. Tapping the bottom layout logs an event, stores the tutorial preference and opens
 * FrameMain.
 */
package cn.com.raltelix.mamacare;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.raltelix.mamacare.log.RaltelixLogger;

import com.viewpagerindicator.CirclePageIndicator;

import grandroid.action.GoAction;
import grandroid.adapter.ObjectAdapter;
import grandroid.adapter.ViewPagerAdapter;
import grandroid.view.LayoutMaker;

import java.util.ArrayList;

public class FrameSplash extends FacePergnant
{
	private ViewPager gallery;
	private ObjectAdapter<Integer> adapter;

	private LinearLayout llNext;
	
	/**
	 * Index of the current page, read by both listener callbacks to choose captions; only 0 to 3
	 * match a case, so any other value leaves the texts unchanged.
	 */
	private int lastIndex;
	private int pageCount;
	private TextView tvTitle,tvWord;
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		ArrayList<Integer> array = new ArrayList<Integer>();
		array.add(R.drawable.splash1);
		array.add(R.drawable.splash2);
		array.add(R.drawable.splash3);
		array.add(R.drawable.splash4);
		
		adapter = new ObjectAdapter<Integer>(this, array)
		{
			@Override
			public View createRowView(int index, Integer item)
			{
				LinearLayout ll0 = new LinearLayout(this.context);
				LayoutMaker lm0 = new LayoutMaker(context, ll0, false);

				ll0.setOrientation(LinearLayout.HORIZONTAL);

				ImageView iv1;

				iv1 = new ImageView(this.context);
				iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The tag lets fillRowView find this ImageView again when the row is filled with a
				// drawable id.
				iv1.setTag("image");

				lm0.add(iv1, lm0.layFF());
				
				return ll0;
			}

			@Override
			public void fillRowView(int index, View cellRenderer, Integer item)
			{
				ImageView iv1 = (ImageView) cellRenderer.findViewWithTag("image");

				iv1.setImageResource(item);
			}

		};

		// Four here, one per drawable added above.
		pageCount = adapter.getCount();

		
		
		gallery = new ViewPager(this){

			@Override
			public void setCurrentItem(int item) {

				super.setCurrentItem(item);
				// Programmatic page changes also update lastIndex, so the next onPageScrolled
				// shows captions for the page that was set.
				lastIndex = item;
				
			}
			
		};
		gallery.setAdapter(new ViewPagerAdapter(adapter));
		
        CirclePageIndicator cpi=new CirclePageIndicator(this);
		cpi.setViewPager(gallery);
		// The listener goes on the indicator rather than the pager because setViewPager makes the
		// indicator take the pager's listener and forward its callbacks.
		cpi.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				// Switching on lastIndex rather than position keeps the captions of the selected
				// page during a drag, until onPageSelected changes lastIndex.
				switch(lastIndex){
				
				case 0:
					
					tvTitle.setText("均衡营养");
					tvWord.setText("记录分析每日膳食");
					
					break;

				case 1:
					
					tvTitle.setText("摇一摇");
					tvWord.setText("推荐食谱不需烦恼");
			
					break;

				case 2:
					
					tvTitle.setText("体重控制");
					tvWord.setText("营养均衡，变身辣妈");
				
					break;
					
				case 3:
					
					tvTitle.setText("好孕开走");
					tvWord.setText("监督每日慢走步数");
				
					break;
					
				}
				
			}

			@Override
			public void onPageSelected(int position) {

				lastIndex = position;
				
				switch(lastIndex){
				
				case 0:
					
					tvTitle.setText("均衡营养");
					tvWord.setText("记录分析每日膳食");
					
					break;

				case 1:
					
					tvTitle.setText("摇一摇");
					tvWord.setText("推荐食谱不需烦恼");
			
					break;

				case 2:
					
					tvTitle.setText("体重控制");
					tvWord.setText("营养均衡，变身辣妈");
				
					break;
					
				case 3:
					
					tvTitle.setText("好孕开走");
					tvWord.setText("监督每日慢走步数");
				
					break;
					
				}
				
			}
			
		});
		
		maker.setScalablePadding(cpi, 0, 0, 0, 30);
		maker.addFrame(maker.layFF());
		maker.add(gallery, maker.layFrameFF());

		// The top offset is a fraction of screen height scaled by xratio; for example, height 1280
		// and xratio 2 give round(640 × .78) = 499 for the title and round(640 × .84) = 538 for
		// the caption.
		tvTitle = maker.add(designer.createStyliseTextView("", 3, Color.WHITE, Gravity.CENTER), maker.layFrameAbsolute(0, Math.round(da.getHeight() / xratio * .78f), 640, 65));
		tvWord = maker.add(designer.createStyliseTextView("", 1, Color.WHITE,Gravity.CENTER), maker.layFrameAbsolute(0, Math.round(da.getHeight() / xratio * .84f), 640,40));
		
		// llNext is the click target; the text view added next is placed inside it until the first
		// escape.
		llNext = maker.addColLayout(false,maker.layFrameWW(85));
		maker.setScalablePadding(maker.getLastLayout(), 0, 0, 0, 45);

		TextView tv = maker.add(designer.createStyliseTextView("立即登入", 1, Color.WHITE), maker.layFrameWW(85));
		maker.setScalablePadding(tv, 10, 10, 10, 10);
		tv.setBackgroundColor(Color.argb(100, 100, 100, 100));
		
		// The first escape closes llNext so the indicator lands in the frame; the second closes
		// the frame.
		maker.escape();

		maker.add(cpi, maker.layFrameFW(81));
		
		maker.escape();

		llNext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RaltelixLogger.log(FrameSplash.this, "intro1", "Register", "Login");
				leave();
			}
		});

	}

	protected void leave()
	{
		// mark the tutorial as seen before moving on to the main screen
		getData().putPreference("tutorial", "true");
		new GoAction(this, FrameMain.class).execute();
		// Finishing removes the splash, so going back from FrameMain does not return here.
		finish();
	}

}
