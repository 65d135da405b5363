package taurus;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.doraemon.statistics.Statistics;

import java.util.HashSet;
import java.util.Set;

/**
 * Reports views as seen. A registered callback is asked for its key once the current layout pass
 * is done (on the main thread); each key is reported once, through the statistics tracker.
 */
public class ExposeManager {

    private static final ExposeManager INSTANCE = new ExposeManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> exposedKeys = new HashSet<>();

    public static ExposeManager getInstance() {
        return INSTANCE;
    }

    public void register(final ExposeCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                expose(callback);
            }
        });
    }

    private void expose(ExposeCallback callback) {
        String key = callback.getExposeKey();
        if (key == null || !exposedKeys.add(key)) {
            return;
        }
        ExposeEvent event = callback.createExposeEvent(new ExposeContext(key));
        Statistics statistics = UserTracker.getStatistics();
        if (event != null && statistics != null) {
            statistics.exposureManual(event.page, event.name, event.args);
        }
    }
}
