// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.database;

import android.content.Context;

/** A named SQLite database of the app. */
public class FaceData extends RawFaceData {
	public FaceData(Context context, String dbName) {
		super(context, dbName, true);
	}
}
