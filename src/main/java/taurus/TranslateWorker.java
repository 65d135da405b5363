package taurus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a voice translator's work off the main thread, one task after another in the order posted.
 */
public class TranslateWorker {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void post(Runnable task) {
        if (task != null && !executor.isShutdown()) {
            executor.execute(task);
        }
    }

    public void quit() {
        executor.shutdownNow();
    }
}
