// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** A list adapter over objects: rows are built once (createRowView) and refilled on reuse (fillRowView). */
public abstract class ObjectAdapter<T> extends BaseAdapter {
	protected Context context;
	private List<T> list;

	/** list may be null: empty until setList. */
	public ObjectAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	public abstract View createRowView(int index, T item);

	public abstract void fillRowView(int index, View cellRenderer, T item);

	/** Called for a tap on a row of a ListView made by LayoutMaker. */
	public void onClickItem(int index, View view, T item) {
	}

	/** Keeps the given list itself (it may be this adapter's own list). */
	public void setList(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return list;
	}

	/** The app only turns cyclic paging off, which is how pages run here. */
	public void setCycle(boolean cycle) {
	}

	public <V extends View> V findView(View parent, String tag, Class<V> type) {
		return type.cast(parent.findViewWithTag(tag));
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = getItem(position);
		View v = convertView != null ? convertView : createRowView(position, item);
		fillRowView(position, v, item);
		return v;
	}
}
