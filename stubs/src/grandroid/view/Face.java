// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.view;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import grandroid.action.Action;
import grandroid.data.DataAgent;
import grandroid.dialog.ObjectPickModel;
import grandroid.view.fragment.Component;

/** The Activity every screen extends. */
public class Face extends Activity {

	/** The app's one preference store. */
	public DataAgent getData() {
		return new DataAgent(this);
	}

	/** A click on view runs action.execute(). */
	public <T extends View> T setButtonEvent(T view, final Action action) {
		view.setOnClickListener(v -> action.execute());
		return view;
	}

	/** Shows the model's single-choice list. */
	public <T> void pickObject(ObjectPickModel<T> model) {
		model.show(this);
	}

	/** Called by Component.fireDataEvent; a host screen may override it to refresh. */
	public void onDataEvent(String event) {
	}

	/** Back goes to the visible Component first; it keeps Back by returning true. */
	@Override
	public void onBackPressed() {
		for (Fragment f : getFragmentManager().getFragments())
			if (f instanceof Component && f.isVisible() && ((Component) f).onBackPressed())
				return;
		super.onBackPressed();
	}
}
