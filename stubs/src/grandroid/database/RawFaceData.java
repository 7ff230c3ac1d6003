// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * A named SQLite database in the app's databases directory. All handles on one file share one
 * connection, opened on first use and kept open. "food" and "province" are prebuilt (copied from
 * assets): they are opened read-only and never created or altered.
 */
public class RawFaceData {
	private static final Map<String, SQLiteDatabase> OPEN = new HashMap<String, SQLiteDatabase>();

	protected Context context;
	protected String name;

	/** The app always passes true for flag; it changes nothing here. */
	public RawFaceData(Context context, String dbName, boolean flag) {
		this.context = context;
		this.name = dbName;
	}

	public Context getContext() {
		return context;
	}

	boolean isPrebuilt() {
		return name.equals("food") || name.equals("province");
	}

	String getPath() {
		return context.getDatabasePath(name).getPath();
	}

	SQLiteDatabase getDatabase() {
		String path = getPath();
		synchronized (OPEN) {
			SQLiteDatabase db = OPEN.get(path);
			if (db == null || !db.isOpen()) {
				if (isPrebuilt())
					db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				else
					db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
				OPEN.put(path, db);
			}
			return db;
		}
	}

	/** Starts a transaction on this thread, unless one is already open; endEdit commits it. */
	public void startEdit() {
		SQLiteDatabase db = getDatabase();
		if (!db.inTransaction())
			db.beginTransaction();
	}

	public void endEdit() {
		SQLiteDatabase db = getDatabase();
		if (db.inTransaction()) {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/** Runs the app's own SQL as it is. */
	public Cursor query(String sql) {
		return getDatabase().rawQuery(sql, null);
	}
}
