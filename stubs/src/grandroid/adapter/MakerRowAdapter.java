// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.adapter;

import android.content.Context;

import grandroid.view.LayoutMaker;

/** Fills one row through a LayoutMaker on the row's root. */
public interface MakerRowAdapter<T> {
	void fillRowView(Context context, int index, LayoutMaker maker, T item) throws Exception;
}
