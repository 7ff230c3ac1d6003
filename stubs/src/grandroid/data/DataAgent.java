// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * String preferences. Every DataAgent reads and writes the app's one default store, whatever
 * Context made it.
 */
public class DataAgent {
	protected SharedPreferences preferences;

	public DataAgent(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** The value, or "" when the key is missing. */
	public String getPreference(String key) {
		return getPreference(key, "");
	}

	public String getPreference(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putPreference(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	public SharedPreferences.Editor getEditor() {
		return preferences.edit();
	}
}
