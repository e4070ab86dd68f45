/*
 * Wraps a private SharedPreferences file named settings that holds two values: the last category
 * position, 0 when never saved, and the format flag, false by default.
 */
package com.valvovan.badr_hir.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

	private static final String CATEGORY_POSITION = "category_position";
	private static final String FORMAT_ENABLED = "format_enabled";

	private final SharedPreferences preferences;

	public Preferences(Context context) {
		preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public void saveCategoryPosition(int position) {
		// apply changes the in-memory value at once and writes to disk in the background, so a
		// read right after it already sees the new position.
		preferences.edit().putInt(CATEGORY_POSITION, position).apply();
	}

	public int getLastPosition() {
		return preferences.getInt(CATEGORY_POSITION, 0);
	}

	public boolean isFormatEnabled() {
		return preferences.getBoolean(FORMAT_ENABLED, false);
	}

	public void setFormatEnabled(boolean enabled) {
		preferences.edit().putBoolean(FORMAT_ENABLED, enabled).apply();
	}
}
