// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.adapter;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of a ViewPager made by an ObjectAdapter (createRowView, then fillRowView). When the
 * ObjectAdapter changes, the live pages are refilled and the pager is told of a new count.
 */
public class ViewPagerAdapter extends PagerAdapter {
	private final ObjectAdapter<?> adapter;
	private final SparseArray<View> pages = new SparseArray<View>();
	private int count;

	public ViewPagerAdapter(ObjectAdapter<?> adapter) {
		this.adapter = adapter;
		count = getCount();
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refresh();
			}

			@Override
			public void onInvalidated() {
				refresh();
			}
		});
	}

	private void refresh() {
		int n = adapter.getCount();
		for (int i = 0; i < pages.size(); i++)
			if (pages.keyAt(i) < n)
				adapter.getView(pages.keyAt(i), pages.valueAt(i), null);
		if (getCount() != count) {
			count = getCount();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = adapter.getView(position, null, container);
		container.addView(v);
		pages.put(position, v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		pages.remove(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		int i = pages.indexOfValue((View) object);
		return i >= 0 && pages.keyAt(i) < getCount() ? POSITION_UNCHANGED : POSITION_NONE;
	}
}
