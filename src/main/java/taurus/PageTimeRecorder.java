/*
 * Keeps a map from page name to a PageTimeRecord; endPage sets the record's duration to the
 * current StatState elapsed time minus its start time.
 */
package taurus;

import java.util.HashMap;

/**
 * Records page-use durations.
 */
class PageTimeRecorder {

    /**
     * Keyed by page name; endPage does nothing for a name that has no entry.
     */
    private HashMap<String, PageTimeRecord> activePages;

    private PageTimeRecorder() {
        this.activePages = new HashMap<>();
    }

    public static PageTimeRecorder getInstance() {
        return PageTimeRecorderHolder.instance;
    }

    public void endPage(String page) {
        PageTimeRecord pageTimeRecord = activePages.get(page);
        if (pageTimeRecord != null) {
            // The duration is in StatState.getElapsedTime units: a start at 1,000 ended at 4,500
            // records 3,500.
            pageTimeRecord.duration = StatState.getElapsedTime() - pageTimeRecord.startTime;
        }
    }

    public void startPage(String page) {

    }

    static class PageTimeRecord {
        long startTime;
        long duration;

        private PageTimeRecord() {

        }
    }

    static final class PageTimeRecorderHolder {
        private static PageTimeRecorder instance = new PageTimeRecorder();

        private PageTimeRecorderHolder() {
        }
    }

}
