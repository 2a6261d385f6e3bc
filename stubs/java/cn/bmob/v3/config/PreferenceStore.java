/*
 * Each setter commits synchronously, so a following getter call sees the new value.
 */
package cn.bmob.v3.config;

import android.content.Context;
import android.content.SharedPreferences;

// Stand-in for Bmob's cloud SDK settings store: a SharedPreferences file.
public class PreferenceStore {
	private final SharedPreferences prefs;

	public PreferenceStore(Context context) {
		prefs = context.getSharedPreferences("bmob_sdk", Context.MODE_PRIVATE);
	}

	public String getValue(String key, String def) {
		return prefs.getString(key, def);
	}

	public void setValue(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public long getLongValue(String key, long def) {
		return prefs.getLong(key, def);
	}

	public void setLongValue(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public void remove(String key) {
		prefs.edit().remove(key).commit();
	}
}
