package cn.com.raltelix.mamacare.util;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A prebuilt database shipped as an asset of the same name (no extension), copied once into the
 * app's databases folder, where FaceData(context, name) opens it.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private final Context context;
	private final String dbName;
	private SQLiteDatabase database;

	public DataBaseHelper(Context context, String dbName) {
		super(context, dbName, null, 1);
		this.context = context;
		this.dbName = dbName;
	}

	/**
	 * Copies the asset to databases/<name> unless that file exists. The copy goes to a temporary
	 * file first, so a failed copy leaves no half database behind.
	 */
	public void createDataBase() throws IOException {
		File file = context.getDatabasePath(dbName);
		if (file.exists())
			return;
		file.getParentFile().mkdirs();
		File tmp = new File(file.getPath() + ".tmp");
		InputStream in = context.getAssets().open(dbName);
		try {
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0)
					out.write(buffer, 0, n);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		if (!tmp.renameTo(file))
			throw new IOException("cannot move " + tmp + " to " + file);
	}

	/**
	 * Opens the copied database; it stays open until close().
	 */
	public void openDataBase() throws SQLException {
		database = SQLiteDatabase.openDatabase(context.getDatabasePath(dbName).getPath(), null, SQLiteDatabase.OPEN_READONLY
				| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	@Override
	public synchronized void close() {
		if (database != null)
			database.close();
		database = null;
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
