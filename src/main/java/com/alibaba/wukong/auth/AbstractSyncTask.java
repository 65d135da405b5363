package com.alibaba.wukong.auth;

import com.laiwang.idl.client.push.ReceiverMessageHandler;

/**
 * Applies one sync round: handleSync gets the request and the merged ack that answers it; the
 * callback hears how the round ended.
 */
public abstract class AbstractSyncTask implements Runnable {

    private final SyncRequest model;
    private final ReceiverMessageHandler.Callback callback;

    public AbstractSyncTask(SyncRequest model, ReceiverMessageHandler.Callback callback) {
        this.model = model;
        this.callback = callback;
    }

    protected abstract void handleSync(SyncRequest model, MergeAck dataAck);

    @Override
    public void run() {
        MergeAck ack = new MergeAck(callback);
        try {
            handleSync(model, ack);
        } catch (RuntimeException e) {
            ack.failed(String.valueOf(e.getMessage()));
        }
        ack.seal();
    }
}
