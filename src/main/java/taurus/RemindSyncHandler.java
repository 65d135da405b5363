/*
 * Receives common remind models from the sync service and passes non-empty batches to
 * SessionHeaderDataManager.updateReminds inside a trace. Because the constructor is private, the
 * synchronized createInstance is the only way to build the handler, and it builds it at most once.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.CommonRemindModel;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncParaDataHandler;

import java.util.List;

public class RemindSyncHandler extends SyncParaDataHandler<CommonRemindModel> {
    private static volatile RemindSyncHandler instance;

    private RemindSyncHandler() {
        super(12001, CommonRemindModel.class);
    }

    @Override
    public void onReceived(List<CommonRemindModel> models, SyncAck ack) {
        // Acknowledging first means a null, empty or failing batch is still reported as a success.
        ack.success();
        TraceLogger2 traceLogger2 = null;
        try {
            traceLogger2 = Logger5.startTrace("[SYNC] CommonRemindModel", "im");
            if (models == null || models.isEmpty()) {
                traceLogger2.log("[SYNC] models empty");
                return;
            }

            SessionHeaderDataManager.getInstance().updateReminds(models);
        } finally {
            Logger5.endTrace(traceLogger2);
        }
    }

    public static synchronized void createInstance() {
        if (instance == null) {
            instance = new RemindSyncHandler();
        }
    }
}
