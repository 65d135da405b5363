package com.alibaba.wukong.sync;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The acknowledgement of one batch of sync data of one object type. A receiver calls success once
 * it has taken the batch; the listener the ack was made for, if any, is told once.
 */
public class SyncAck {

    /**
     * Told when an ack it handed out is acknowledged.
     */
    public interface Listener {
        void onAcked(SyncAck ack);
    }

    private final Listener listener;
    private final String type;
    private final AtomicBoolean acked = new AtomicBoolean(false);

    public SyncAck(Listener listener, String type) {
        this.listener = listener;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public boolean isAcked() {
        return acked.get();
    }

    /**
     * Only the first call counts.
     */
    public void success() {
        if (acked.compareAndSet(false, true) && listener != null) {
            listener.onAcked(this);
        }
    }
}
