// Plain stand-in for the vendor app white list SDK wrapper (com.obvivex.emmsdk.vendor.whitelist),
// whose service exists only on vendor enterprise firmware, which is not here: it keeps the
// packages the EMM white-lists, with their list type, in memory.
package com.obvivex.emmsdk.vendor.whitelist;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppWhiteListManager {

    private static AppWhiteListManager instance;

    private final Map<String, Integer> whiteList = new HashMap<String, Integer>();

    private AppWhiteListManager() {
    }

    public static synchronized AppWhiteListManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppWhiteListManager();
        }
        return instance;
    }

    /** White-lists the package under the list type; true when it was not listed under it yet. */
    public synchronized boolean addToWhiteList(String packageName, int type) {
        Integer old = whiteList.put(packageName, type);
        return old == null || old != type;
    }
}
