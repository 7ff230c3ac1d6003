// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.view.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import grandroid.data.DataAgent;
import grandroid.view.Face;
import grandroid.view.LayoutMaker;

/** A Fragment whose view is built with a LayoutMaker on a vertical LinearLayout root. */
public abstract class Component extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		onCreateView(new LayoutMaker(getActivity(), root, false), savedInstanceState);
		return root;
	}

	public abstract void onCreateView(LayoutMaker maker, Bundle savedInstanceState);

	public DataAgent getData() {
		return new DataAgent(getActivity());
	}

	/** Return true to keep Back from the host activity. */
	public boolean onBackPressed() {
		return false;
	}

	/** Tells the hosting Face that data of this kind changed. */
	public void fireDataEvent(String event) {
		Activity a = getActivity();
		if (a instanceof Face)
			((Face) a).onDataEvent(event);
	}
}
