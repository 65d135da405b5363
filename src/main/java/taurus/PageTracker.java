/*
 * Passes page start and end calls on to PageTimeRecorder only while collection was allowed.
 */
package taurus;

public class PageTracker {

    private static volatile PageTracker instance;
    /**
     * Read once from StatApi.isCollectAllowed when the singleton is built, so consent given later
     * does not enable this instance.
     */
    private volatile boolean enabled = false;

    private PageTracker() {
        enabled = StatApi.isCollectAllowed();
    }

    /**
     * Double-checked locking; the volatile field lets other threads see only a fully constructed
     * instance.
     */
    public static PageTracker getInstance() {
        if (instance == null) {
            synchronized (PageTracker.class) {
                if (instance == null) {
                    instance = new PageTracker();
                }
            }
        }
        return instance;
    }

    public void endPage(String page) {
        if (!enabled) {
            return;
        }
        PageTimeRecorder.getInstance().endPage(page);
    }

    public void startPage(String page) {
        if (!enabled) {
            return;
        }
        PageTimeRecorder.getInstance().startPage(page);
    }
}
