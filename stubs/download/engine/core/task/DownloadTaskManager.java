// Stand-in for the download engine's task registry (not served by a registry): keeps the ids of
// the downloads that are running or paused, as the app's download service reports them.
package download.engine.core.task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DownloadTaskManager {

    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    /** Task id to true while downloading, false while paused. */
    private final Map<String, Boolean> tasks = new HashMap<String, Boolean>();

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onRunning(String id) {
        tasks.put(id, Boolean.TRUE);
    }

    public synchronized void onPaused(String id) {
        tasks.put(id, Boolean.FALSE);
    }

    public synchronized void remove(String id) {
        tasks.remove(id);
    }

    /** The ids of the tasks that are downloading or paused. */
    public synchronized Set<String> getDownloadingIdSet() {
        return new HashSet<String>(tasks.keySet());
    }

    public synchronized boolean isDownloading(String id) {
        return Boolean.TRUE.equals(tasks.get(id));
    }
}
