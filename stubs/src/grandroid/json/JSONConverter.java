// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.json;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/** Fills a model from a JSONObject: each key into the declared field of that name. */
public class JSONConverter {
	/** The new object, or null when a value does not fit its field. Unknown keys are skipped. */
	public static <T> T toObject(JSONObject json, Class<T> type) {
		try {
			Constructor<T> k = type.getDeclaredConstructor();
			k.setAccessible(true);
			T obj = k.newInstance();
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				Field f;
				try {
					f = type.getDeclaredField(key);
				} catch (NoSuchFieldException e) {
					continue;
				}
				if (Modifier.isStatic(f.getModifiers()))
					continue;
				f.setAccessible(true);
				f.set(obj, convert(json.get(key), f.getType()));
			}
			return obj;
		} catch (Exception e) {
			Log.e("JSONConverter", type.getSimpleName() + " " + json, e);
			return null;
		}
	}

	private static Object convert(Object v, Class<?> t) throws Exception {
		if (v == JSONObject.NULL)
			return null;
		if (t == String.class)
			return v.toString();
		if (t == Integer.class || t == int.class)
			return v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString());
		if (t == Long.class || t == long.class)
			return v instanceof Number ? ((Number) v).longValue() : Long.valueOf(v.toString());
		if (t == Float.class || t == float.class)
			return v instanceof Number ? ((Number) v).floatValue() : Float.valueOf(v.toString());
		if (t == Double.class || t == double.class)
			return v instanceof Number ? ((Number) v).doubleValue() : Double.valueOf(v.toString());
		if (t == Boolean.class || t == boolean.class)
			return v instanceof Number ? ((Number) v).intValue() != 0 : Boolean.valueOf(v.toString());
		if (t == JSONArray.class && !(v instanceof JSONArray))
			return new JSONArray(v.toString());
		return v;
	}
}
