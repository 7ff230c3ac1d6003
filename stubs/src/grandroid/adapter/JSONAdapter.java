// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import grandroid.view.LayoutMaker;

import org.json.JSONArray;
import org.json.JSONObject;

/** One row per object of a JSONArray, each built afresh by the row adapter. */
public class JSONAdapter extends BaseAdapter {
	private Context context;
	private JSONArray array;
	private MakerRowAdapter<JSONObject> rowAdapter;

	public JSONAdapter(Context context, JSONArray array) {
		this.context = context;
		this.array = array;
	}

	public void setRowAdapter(MakerRowAdapter<JSONObject> rowAdapter) {
		this.rowAdapter = rowAdapter;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return array == null ? 0 : array.length();
	}

	@Override
	public JSONObject getItem(int position) {
		return array.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Rows differ in content, so none is reused. */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		if (rowAdapter != null)
			try {
				rowAdapter.fillRowView(context, position, new LayoutMaker(context, row, false), getItem(position));
			} catch (Exception e) {
				Log.e("grandroid", "JSONAdapter row " + position, e);
			}
		return row;
	}
}
