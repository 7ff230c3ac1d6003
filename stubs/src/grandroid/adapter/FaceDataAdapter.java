// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.adapter;

import android.content.Context;

import grandroid.database.GenericHelper;
import grandroid.database.Identifiable;

/** An ObjectAdapter over the rows a GenericHelper selects. */
public abstract class FaceDataAdapter<T extends Identifiable> extends ObjectAdapter<T> {
	private final GenericHelper<T> helper;

	/** Selects the rows of clause at once (the app's callers all pass load true). */
	public FaceDataAdapter(Context context, GenericHelper<T> helper, String clause, boolean load) {
		super(context, helper.select(clause));
		this.helper = helper;
	}

	public void requery(String clause) {
		setList(helper.select(clause));
	}
}
