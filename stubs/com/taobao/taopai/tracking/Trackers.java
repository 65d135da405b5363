// Stand-in for the taopai media SDK's trackers (outside codec SDK): the default tracker logs what
// it is given.
package com.taobao.taopai.tracking;

import android.util.Log;

import java.util.concurrent.atomic.AtomicLong;

public final class Trackers {

    /** Logs each usage start and end; usage ids count up from 1 in the process. */
    public static final Tracker TRACKER = new Tracker() {
        private final AtomicLong nextUsageId = new AtomicLong();

        @Override
        public long sendUsageStart(String component, String sessionId) {
            long usageId = nextUsageId.incrementAndGet();
            Log.i("Tracker", "usage start " + component + " session=" + sessionId + " id=" + usageId);
            return usageId;
        }

        @Override
        public void sendUsageEnd(String component, String sessionId, long usageId) {
            Log.i("Tracker", "usage end " + component + " session=" + sessionId + " id=" + usageId);
        }
    };

    private Trackers() {
    }
}
