package com.alibaba.lightapp.runtime.activity.delegate;

import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Knows the pages that open "sticky": in a task of their own instead of above the page that
 * opened them. A page is sticky when its url starts with one of the registered prefixes.
 */
public class StickPageDelegate {
    private static final Set<String> sStickyPrefixes = new CopyOnWriteArraySet<>();

    public static void addStickyPage(String urlPrefix) {
        if (!TextUtils.isEmpty(urlPrefix)) {
            sStickyPrefixes.add(urlPrefix);
        }
    }

    public static boolean showSticky(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (String prefix : sStickyPrefixes) {
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
