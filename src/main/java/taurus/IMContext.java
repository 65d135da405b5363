package taurus;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The IM module's process-wide context: the single worker thread its local-store work runs on, so
 * reads and writes of the IM caches happen one at a time in the order they were posted.
 */
public final class IMContext {

    private static final IMContext INSTANCE = new IMContext();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "im-context");
        thread.setDaemon(true);
        return thread;
    });

    private IMContext() {
    }

    public static IMContext getInstance() {
        return INSTANCE;
    }

    public Executor getExecutor() {
        return executor;
    }
}
