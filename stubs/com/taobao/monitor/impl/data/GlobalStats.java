/*
 * Stands in for the Taobao page/app monitor (APM) SDK's GlobalStats: what the monitor knows of
 * the app as a whole (pages created, background state, the last page shown).
 */
package com.taobao.monitor.impl.data;

import java.util.HashMap;
import java.util.Map;

public class GlobalStats {

    /** How many pages (activities) have been created in this process. */
    public static int createdPageCount;
    /** The pages created so far, by name. */
    public static final ActivityStatusManager activityStatusManager = new ActivityStatusManager();
    public static volatile boolean isBackground;
    /** The page last shown ("background" while the app is in the background). */
    public static String lastValidPage;
    /** When the last page was shown; -1 while the app is in the background. */
    public static long lastValidTime;

    private GlobalStats() {
    }

    /** Counts the pages created, by page name. */
    public static class ActivityStatusManager {

        private final Map<String, Integer> createdCounts = new HashMap<>();

        /** A page of this name was created. */
        public synchronized void b(String pageName) {
            Integer count = createdCounts.get(pageName);
            createdCounts.put(pageName, count == null ? 1 : count + 1);
        }
    }
}
