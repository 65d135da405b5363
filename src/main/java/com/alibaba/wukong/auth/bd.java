package com.alibaba.wukong.auth;

import com.laiwang.idl.client.push.ReceiverMessageHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the pushed sync rounds one after another on a thread of their own; bT is the one
 * instance.
 */
public class bd {

    public static final bd bT = new bd();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "sync-push-task");
            thread.setDaemon(true);
            return thread;
        }
    });

    private bd() {
    }

    /** Applies the pushed round and answers the push through its context. */
    public void startTask(aj model, ReceiverMessageHandler.a_2 ctx) {
        executor.execute(new ConcurrentSyncTask(model, ctx));
    }
}
