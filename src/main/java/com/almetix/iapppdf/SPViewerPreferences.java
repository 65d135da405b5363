/*
 * Keeps the recent list in this app's private preferences as one string under the "recent" key,
 * entries joined by newlines.
 */
package com.almetix.iapppdf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The reader's stored settings: the documents opened most recently, newest first, each once.
 */
public class SPViewerPreferences {
    private static final String PREFS_NAME = "com.almetix.iapppdf.viewer";
    private static final String KEY_RECENT = "recent";
    private static final int MAX_RECENT = 20;

    private final SharedPreferences preferences;

    public SPViewerPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void addRecent(Uri uri) {
        if (uri == null) {
            return;
        }
        String entry = uri.toString();
        String stored = preferences.getString(KEY_RECENT, "");
        List<String> recent = new ArrayList<String>();
        if (!TextUtils.isEmpty(stored)) {
            // An empty or missing value gives an empty list, not a list holding one empty entry.
            recent.addAll(Arrays.asList(stored.split("\n")));
        }
        // Removing the uri before adding it again moves a reopened document to the front, so it
        // never appears twice.
        recent.remove(entry);
        recent.add(0, entry);
        // Drops the oldest entries from the end. With 20 stored and one new uri there are 21, so
        // the last one goes.
        while (recent.size() > MAX_RECENT) {
            recent.remove(recent.size() - 1);
        }
        // apply writes to disk in the background, and the in-memory preferences already hold the
        // new value.
        preferences.edit().putString(KEY_RECENT, TextUtils.join("\n", recent)).apply();
    }
}
