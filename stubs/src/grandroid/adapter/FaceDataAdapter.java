// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.adapter;

import android.content.Context;

import grandroid.database.GenericHelper;
import grandroid.database.Identifiable;

/** An ObjectAdapter over the rows a GenericHelper selects. */
public abstract class FaceDataAdapter<T extends Identifiable> extends ObjectAdapter<T> {
	private final GenericHelper<T> helper;

	/** load: select the rows of clause at once. */
	public FaceDataAdapter(Context context, GenericHelper<T> helper, String clause, boolean load) {
		super(context, load ? helper.select(clause) : null);
		this.helper = helper;
	}

	public void requery(String clause) {
		setList(helper.select(clause));
	}
}
