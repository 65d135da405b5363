package com.alibaba.wukong.auth;

import com.laiwang.idl.client.push.ReceiverMessageHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the pushed sync rounds one after another on a thread of their own; INSTANCE is the one
 * instance.
 */
public class SyncPushExecutor {

    public static final SyncPushExecutor INSTANCE = new SyncPushExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "sync-push-task");
            thread.setDaemon(true);
            return thread;
        }
    });

    private SyncPushExecutor() {
    }

    /** Applies the pushed round and answers the push through its context. */
    public void startTask(FailoverSyncRequest model, ReceiverMessageHandler.a_2 ctx) {
        executor.execute(new ConcurrentSyncTask(model, ctx));
    }
}
