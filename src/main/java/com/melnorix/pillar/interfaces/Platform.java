package com.melnorix.pillar.interfaces;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import taurus.HoldingsListener;

/**
 * What Pillar needs from the host system: executors for requests, callbacks and notifications,
 * storage, and the holdings listener.
 */
public interface Platform {
    Executor callbackExecutor();

    FileSystem fileSystem();

    Executor notifierExecutor();

    void release();

    ThreadPoolExecutor requestExecutor();

    HoldingsListener tusHoldings();
}
