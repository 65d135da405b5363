package com.alibaba.sdk.android.httpdns.context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What the HTTPDNS service hands its workers: the executor they run on, and whether the service
 * has been shut down (its executor no longer takes work).
 */
public class HttpDnsContext {

    private final ExecutorService executor;

    public HttpDnsContext() {
        this(Executors.newCachedThreadPool());
    }

    public HttpDnsContext(ExecutorService executor) {
        this.executor = executor;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public boolean isShutdown() {
        return executor.isShutdown();
    }
}
