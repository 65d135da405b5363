/*
 * Receives common stripe models on the SYNC_A channel and passes non-empty batches to
 * SessionHeaderDataManager.updateStripes. The constructor also registers a listener on that
 * channel. When the sync service reports onTooLong2, the listener acknowledges it and records a
 * count event and a log line. createInstance builds the handler at most once.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.CommonStripeModel;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncEventListener;
import com.alibaba.wukong.sync.SyncService;
import com.alibaba.wukong.sync.SyncType;

import java.util.List;

public class StripeSyncHandler extends SyncDataHandler<CommonStripeModel> {
    private static volatile StripeSyncHandler instance;
    private SyncEventListener listener;

    private StripeSyncHandler() {
        super(SyncType.SYNC_A, 12000, CommonStripeModel.class);
        if (listener == null) {
            listener = new SyncEventListener() {
                @Override
                public void onTooLong2(SyncAck ack) {
                    // A null ack is skipped, but the count event and log line are recorded either
                    // way.
                    if (ack != null) {
                        ack.success();
                    }
                    UserTracker.getInstance().commitCountEvent("TaskDispatchSyncHandler", "guide_TaskCenter_toolong2", 1.0d);
                    Logger5.info("im", "TaskDispatchSyncHandler", "TaskDispatchSyncHandler, guide_TaskCenter_toolong2");
                }
            };

            // Registration happens inside the constructor, so the listener is attached as soon as
            // createInstance first runs.
            IMEngine.getIMService(SyncService.class).addEventListener(SyncType.SYNC_A, listener);
        }
    }

    @Override
    public void onReceived(List<CommonStripeModel> models, SyncAck ack) {
        // The batch is acknowledged before the models are checked or applied.
        ack.success();
        TraceLogger2 traceLogger2 = null;
        try {
            traceLogger2 = Logger5.startTrace("im", "[SYNC] CommonStripeModel");
            if (models == null || models.isEmpty()) {
                traceLogger2.log("[SYNC] models empty");
                return;
            }

            SessionHeaderDataManager.getInstance().updateStripes(models);
        } finally {
            Logger5.endTrace(traceLogger2);
        }
    }

    public static synchronized void createInstance() {
        if (instance == null) {
            instance = new StripeSyncHandler();
        }
    }
}
