package com.alibaba.wukong.auth;

import com.alibaba.wukong.sync.SyncAck;
import com.laiwang.idl.client.push.ReceiverMessageHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * The answer to one sync round, merged from one SyncAck per object type: the round succeeds once
 * every ack handed out has succeeded (or at once by complete), and fails by failed. The callback
 * hears the outcome once.
 */
public class MergeAck implements SyncAck.Listener {

    private final ReceiverMessageHandler.Callback callback;
    private final Set<SyncAck> pending = new HashSet<SyncAck>();
    private boolean handedOut;
    private boolean sealed;
    private boolean finished;

    public MergeAck(ReceiverMessageHandler.Callback callback) {
        this.callback = callback;
    }

    public synchronized SyncAck newSyncAck(String type) {
        SyncAck ack = new SyncAck(this, type);
        pending.add(ack);
        handedOut = true;
        return ack;
    }

    @Override
    public void onAcked(SyncAck ack) {
        boolean done;
        synchronized (this) {
            pending.remove(ack);
            done = sealed && pending.isEmpty();
        }
        if (done) {
            complete(null);
        }
    }

    /** No more acks are handed out: the round ends when the ones out have succeeded. */
    void seal() {
        boolean done;
        synchronized (this) {
            sealed = true;
            done = handedOut && pending.isEmpty();
        }
        if (done) {
            complete(null);
        }
    }

    public void complete(Object result) {
        if (finish() && callback != null) {
            callback.onSuccess(result);
        }
    }

    public void failed(String reason) {
        if (finish() && callback != null) {
            callback.onFailed(reason);
        }
    }

    private synchronized boolean finish() {
        if (finished) {
            return false;
        }
        finished = true;
        return true;
    }
}
