/*
 * Saves and reads string values in one private preferences file, committing each write through a
 * single editor that the constructor creates and every later call reuses.
 */
package com.pelrania.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class StorePreference {
	
	public static final String MIRROR_EFFECT_INTRO = "YES";
	
	// Shared Preferences
	SharedPreferences sharedPref;
	SharedPreferences.Editor sprefEdit;
	Context context;

	// Shared Preferences
	String PREF = "PREF_MIRROR_MAGIC";

	@SuppressLint("CommitPrefEdits")
	public StorePreference(Context context) {
		this.context = context;
		sharedPref = this.context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		sprefEdit = sharedPref.edit();
	}
	public void setString(String key, String value) {
		sprefEdit.putString(key, value);
		sprefEdit.commit();
	}

	
	public String getString(String key) {
		// A key that was never set returns the empty string, the same as a key stored as empty.
		return sharedPref.getString(key, "");
	}

}
