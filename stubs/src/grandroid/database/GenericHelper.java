// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * Maps a model's declared instance fields, by name, to the columns of one table: the @Table name
 * or the class's simple name. In the app's own databases the table is created on first use and
 * missing columns are added; prebuilt tables are only read, and their missing columns skipped.
 * A failing read is logged and gives no rows; a failing write throws.
 */
public class GenericHelper<T extends Identifiable> {
	private static final String TAG = "GenericHelper";
	// "path|table" pairs already created in this process.
	private static final Set<String> PREPARED = new HashSet<String>();

	protected RawFaceData db;
	protected String table;
	protected List<Field> fields = new ArrayList<Field>();
	protected Constructor<T> constructor;

	public GenericHelper(RawFaceData db, Class<T> type) {
		this.db = db;
		Table t = type.getAnnotation(Table.class);
		table = t != null ? t.value() : type.getSimpleName();
		for (Field f : type.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic())
				continue;
			f.setAccessible(true);
			fields.add(f);
		}
		try {
			constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			if (!db.isPrebuilt())
				prepare();
		} catch (Exception e) {
			Log.e(TAG, table, e);
		}
	}

	private void prepare() {
		synchronized (PREPARED) {
			String key = db.getPath() + "|" + table;
			if (PREPARED.contains(key))
				return;
			SQLiteDatabase d = db.getDatabase();
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : columns())
				sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
			d.execSQL(sql.append(")").toString());
			Set<String> existing = new HashSet<String>();
			Cursor c = d.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
			while (c.moveToNext())
				existing.add(c.getString(1).toLowerCase());
			c.close();
			for (Field f : columns())
				if (!existing.contains(f.getName().toLowerCase()))
					d.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + f.getName() + "\" " + sqlType(f.getType()));
			PREPARED.add(key);
		}
	}

	private static String sqlType(Class<?> t) {
		if (t == Integer.class || t == int.class || t == Long.class || t == long.class || t == Boolean.class || t == boolean.class)
			return "INTEGER";
		if (t == Float.class || t == float.class || t == Double.class || t == double.class)
			return "REAL";
		return "TEXT";
	}

	/** Every mapped field but _id. */
	private List<Field> columns() {
		List<Field> list = new ArrayList<Field>();
		for (Field f : fields)
			if (!f.getName().equals("_id"))
				list.add(f);
		return list;
	}

	public ArrayList<T> select() {
		return select("");
	}

	/** clause is the app's SQL after the table name: WHERE ..., ORDER BY ..., GROUP BY ... or "". */
	public ArrayList<T> select(String clause) {
		return select(clause, (String[]) null);
	}

	/** The same, with the clause's ? marks taking these values. */
	public ArrayList<T> select(String clause, String[] args) {
		ArrayList<T> list = new ArrayList<T>();
		String sql = "SELECT * FROM \"" + table + "\" " + clause;
		Cursor c = null;
		try {
			c = db.getDatabase().rawQuery(sql, args);
			while (c.moveToNext())
				list.add(load(c));
		} catch (Exception e) {
			Log.e(TAG, sql, e);
		} finally {
			if (c != null)
				c.close();
		}
		return list;
	}

	public ArrayList<T> select(String clause, int offset, int limit) {
		return select(clause + " LIMIT ? OFFSET ?", new String[] { String.valueOf(limit), String.valueOf(offset) });
	}

	/** The first matching row, or null. */
	public T selectSingle(String clause) {
		return first(select(clause + " LIMIT 1"));
	}

	public T selectSingle(Integer id) {
		return first(select("WHERE _id=? LIMIT 1", new String[] { String.valueOf(id) }));
	}

	private T first(ArrayList<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	private T load(Cursor c) throws Exception {
		T obj = constructor.newInstance();
		for (Field f : fields) {
			int i = c.getColumnIndex(f.getName());
			if (i >= 0)
				f.set(obj, read(c, i, f.getType()));
		}
		return obj;
	}

	/** NULL numbers read as 0 and NULL booleans as false; NULL text stays null. */
	private static Object read(Cursor c, int i, Class<?> t) throws Exception {
		if (t == String.class)
			return c.getString(i);
		if (t == JSONArray.class)
			return c.isNull(i) ? null : new JSONArray(c.getString(i));
		if (t == Integer.class || t == int.class)
			return c.getInt(i);
		if (t == Long.class || t == long.class)
			return c.getLong(i);
		if (t == Float.class || t == float.class)
			return c.getFloat(i);
		if (t == Double.class || t == double.class)
			return c.getDouble(i);
		if (t == Boolean.class || t == boolean.class)
			return c.getInt(i) != 0;
		return c.getString(i);
	}

	/** Inserts every column but _id, then writes the new row id back into obj. */
	public boolean insert(T obj) {
		List<Field> cols = columns();
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (Field f : cols) {
			names.append(names.length() == 0 ? "\"" : ", \"").append(f.getName()).append("\"");
			marks.append(marks.length() == 0 ? "?" : ", ?");
		}
		SQLiteStatement st = db.getDatabase().compileStatement("INSERT INTO \"" + table + "\" (" + names + ") VALUES (" + marks + ")");
		try {
			for (int i = 0; i < cols.size(); i++)
				bind(st, i + 1, get(cols.get(i), obj));
			obj.set_id((int) st.executeInsert());
			return true;
		} finally {
			st.close();
		}
	}

	public boolean insert(List<T> list) {
		for (T obj : list)
			insert(obj);
		return true;
	}

	/** Writes every column of the row with obj's _id. */
	public boolean update(T obj) {
		List<Field> cols = columns();
		StringBuilder set = new StringBuilder();
		for (Field f : cols)
			set.append(set.length() == 0 ? "\"" : ", \"").append(f.getName()).append("\"=?");
		SQLiteStatement st = db.getDatabase().compileStatement("UPDATE \"" + table + "\" SET " + set + " WHERE _id=?");
		try {
			for (int i = 0; i < cols.size(); i++)
				bind(st, i + 1, get(cols.get(i), obj));
			bind(st, cols.size() + 1, obj.get_id());
			return st.executeUpdateDelete() > 0;
		} finally {
			st.close();
		}
	}

	public boolean update(List<T> list) {
		for (T obj : list)
			update(obj);
		return true;
	}

	public boolean delete(Integer id) {
		db.getDatabase().execSQL("DELETE FROM \"" + table + "\" WHERE _id=?", new Object[] { id });
		return true;
	}

	public boolean truncate() {
		db.getDatabase().execSQL("DELETE FROM \"" + table + "\"");
		return true;
	}

	private static Object get(Field f, Object obj) {
		try {
			return f.get(obj);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The helper holds no open cursor or statement between calls, so it stays usable. */
	public void close() {
	}

	private static void bind(SQLiteStatement st, int i, Object v) {
		if (v == null)
			st.bindNull(i);
		else if (v instanceof Boolean)
			st.bindLong(i, (Boolean) v ? 1 : 0);
		else if (v instanceof Float || v instanceof Double)
			st.bindDouble(i, ((Number) v).doubleValue());
		else if (v instanceof Number)
			st.bindLong(i, ((Number) v).longValue());
		else
			st.bindString(i, v.toString());
	}
}
