package taurus;

import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The background schedulers of RxJava's Schedulers.
 */
public final class nao {

    private nao() {
    }

    /** The computation pool. */
    public static Scheduler a() {
        return Schedulers.computation();
    }

    /** The IO pool. */
    public static Scheduler b() {
        return Schedulers.io();
    }

    /** Runs on the current thread, queued. */
    public static Scheduler c() {
        return Schedulers.trampoline();
    }

    /** A new thread for each worker. */
    public static Scheduler d() {
        return Schedulers.newThread();
    }

    /** Runs on the given executor. */
    public static Scheduler a(Executor executor) {
        return Schedulers.from(executor);
    }
}
