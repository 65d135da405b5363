package taurus;

import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Schedulers for Rx chains: RxJava's IO scheduler for background work, rxandroid's main-thread
 * scheduler for results, and schedulers over a given executor.
 */
public class SchedulerProvider {

    public static Scheduler io() {
        return Schedulers.io();
    }

    public static Scheduler background() {
        return Schedulers.io();
    }

    public static Scheduler getScheduler() {
        return Schedulers.io();
    }

    public static Scheduler main() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler getMainScheduler() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler from(Executor executor) {
        return Schedulers.from(executor);
    }

    public static Scheduler fromExecutor(Executor executor) {
        return Schedulers.from(executor);
    }

    public static Scheduler create(Executor executor) {
        return Schedulers.from(executor);
    }
}
