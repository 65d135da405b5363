package com.alibaba.lightapp.runtime.miniapp.network;

import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A network job of the mini-app runtime, run off the main thread; its listener hears the start,
 * the result or the error, on the job's thread.
 */
public abstract class NetworkTask<T> {

    /** Error code of a failed connection or exchange. */
    public static final int ERROR_NETWORK = 12;
    /** Error code of a timed-out exchange. */
    public static final int ERROR_TIMEOUT = 13;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** Hears how a task goes. */
    public interface Listener<T> {
        void onStart();

        void onSuccess(T result);

        void onProgress(int progress);

        void onError(int errorCode, String errorMsg, Throwable e);
    }

    private Listener<T> listener;
    private volatile boolean cancelled;

    public NetworkTask<T> setListener(Listener<T> listener) {
        this.listener = listener;
        return this;
    }

    /** Does the job and gives its result. */
    protected abstract T execute() throws Exception;

    /** Stops the task: its listener hears nothing more. */
    public void cancel() {
        cancelled = true;
    }

    /** Whether cancel was called; a long job checks it to stop early. */
    protected boolean isCancelled() {
        return cancelled;
    }

    /** Runs the job on a worker thread. */
    public void start() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Listener<T> l = listener;
                if (cancelled) {
                    return;
                }
                if (l != null) {
                    l.onStart();
                }
                T result;
                try {
                    result = execute();
                } catch (SocketTimeoutException e) {
                    if (l != null && !cancelled) {
                        l.onError(ERROR_TIMEOUT, "timeout", e);
                    }
                    return;
                } catch (Exception e) {
                    if (l != null && !cancelled) {
                        l.onError(ERROR_NETWORK, e.getMessage(), e);
                    }
                    return;
                }
                if (l != null && !cancelled) {
                    l.onSuccess(result);
                }
            }
        });
    }
}
