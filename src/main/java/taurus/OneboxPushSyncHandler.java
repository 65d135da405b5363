/*
 * Receives one-box push models from the sync service and hands non-empty batches to
 * OneboxPushManager inside an "im" trace. The constructor is private, so createInstance is the
 * only way to create the handler, and it does so at most once.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.idl.OneboxPushModel;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;

import java.util.List;

public class OneboxPushSyncHandler extends SyncDataHandler<OneboxPushModel> {
    private static OneboxPushSyncHandler instance;

    private OneboxPushSyncHandler() {
        super(4001, OneboxPushModel.class);
    }

    @Override
    public void onReceived(List<OneboxPushModel> models, SyncAck ack) {
        // The batch is acknowledged before any processing, so it stays acknowledged even if
        // handlePushModels throws.
        ack.success();
        TraceLogger2 traceLogger2 = null;
        try {
            traceLogger2 = Logger5.startTrace("im", "[SYNC] Onebox");
            if (models == null || models.isEmpty()) {
                traceLogger2.log("[SYNC] models empty");
                return;
            }
            OneboxPushManager.getInstance().handlePushModels(models);
        } finally {
            Logger5.endTrace(traceLogger2);
        }
    }

    public static synchronized void createInstance() {
        if (instance == null) {
            instance = new OneboxPushSyncHandler();
        }
    }
}
