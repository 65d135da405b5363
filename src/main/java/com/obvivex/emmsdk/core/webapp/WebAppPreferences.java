/*
 * Process-wide singleton that keeps string values in a private SharedPreferences file named after
 * the app package. init must run before putValue, because only init creates the editor; getValue
 * instead returns an empty string until init has run.
 */
package com.obvivex.emmsdk.core.webapp;

import android.content.Context;
import android.content.SharedPreferences;

class WebAppPreferences {
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private static WebAppPreferences instance;
	private static final Object lock = new Object();

	private WebAppPreferences() {
	}

	public static WebAppPreferences getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new WebAppPreferences();
				}
			}
		}
		return instance;
	}

	public synchronized void init(Context context) {
		preferences = context.getSharedPreferences(context.getPackageName()
				+ "_WebAppPreferences", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public synchronized void putValue(String key, String value) {
		// A null value is dropped, so any earlier value for the key stays stored.
		if (value == null) {
			return;
		}
		editor.putString(key, value);
		editor.commit();
	}

	public synchronized String getValue(String key) {
		if (preferences==null){
			return "";
		}
		return preferences.getString(key, "");
	}
}
