package com.solnomex.gallery.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's preferences once an instance has been made with a context.
 * MoveFileToAnother keeps each locked file's original path here, keyed by its locked path.
 */
public class ApplicationStorage {

	private static SharedPreferences preferences;

	public ApplicationStorage(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void editPreferenceString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public static String getPreferenceString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}
}
