package taurus;

import android.app.Application;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The performance monitor's (Olympic's) process state: the application it watches and the one
 * worker thread its reports run on.
 */
public final class AppContext4 {

    private static final AppContext4 INSTANCE = new AppContext4();

    private volatile Application application;
    private ExecutorService executor;

    private AppContext4() {
    }

    public static AppContext4 getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    /** Starts the monitor's state afresh: a new worker thread replaces the old one, whose queued work is dropped. */
    public synchronized void reset() {
        if (executor != null) {
            executor.shutdownNow();
        }
        executor = Executors.newSingleThreadExecutor();
    }

    /** The worker thread the monitor's reports run on. */
    public synchronized Executor getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
}
