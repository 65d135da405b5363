/*
 * Keeps the session header's task list in step with sync data on the SYNC_A channel. Normal
 * batches go straight to SessionHeaderDataManager.updateTaskLists. On an onTooLong2 report, the
 * registered listener acknowledges it and asks TaskListServiceImpl for the latest stripe, and the
 * result is applied through updateTaskList. createInstance builds the handler, and so registers
 * the listener, at most once.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.CommonTaskListModel;
import com.alibaba.android.dingtalkim.session.header.model.CommonTaskListObject;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncEventListener;
import com.alibaba.wukong.sync.SyncService;
import com.alibaba.wukong.sync.SyncType;

import java.util.List;

public class TaskListSyncHandler extends SyncDataHandler<CommonTaskListModel> {
    private static volatile TaskListSyncHandler instance;
    private SyncEventListener listener;

    private TaskListSyncHandler() {
        super(SyncType.SYNC_A, 12250, CommonTaskListModel.class);
        if (listener == null) {
            listener = new SyncEventListener() {
                @Override
                public void onTooLong2(SyncAck ack) {
                    // A null ack is skipped, but the fetch below still runs.
                    if (ack != null) {
                        ack.success();
                    }
                    Logger5.info("im", "TaskListSyncHandler", "TaskListSyncHandler, guide_TaskCenter_toolong2");
                    DataCallback2 dataCallback = new DataCallback2() {
                        @Override
                        public void onDataReceived(Object o) {
                            // The callback data is cast to CommonTaskListObject, so data of any
                            // other type throws ClassCastException here.
                            onTaskListReceived((CommonTaskListObject) o);
                        }

                        public void onTaskListReceived(CommonTaskListObject object) {
                            SessionHeaderDataManager.getInstance().updateTaskList(object);
                        }

                        @Override
                        public void onException(String errorCode, String errorMessage) {
                            // Fetch failures are only logged, and no task list update is applied.
                            Logger5.error("im", errorCode, errorMessage);
                        }

                        // Progress reports are ignored.
                        @Override
                        public void onProgress(Object data, int progress) {}
                    };
                    TaskListServiceImpl.getInstance().fetchLastStripe(dataCallback);
                }
            };

            IMEngine.getIMService(SyncService.class).addEventListener(SyncType.SYNC_A, listener);
        }
    }

    @Override
    public void onReceived(List<CommonTaskListModel> models, SyncAck ack) {
        // The batch is acknowledged up front, so it counts as delivered even when the list is
        // empty or updateTaskLists throws.
        ack.success();
        TraceLogger2 traceLogger2 = null;
        try {
            traceLogger2 = Logger5.startTrace("im", "[SYNC] CommonStripeModel");
            if (models == null || models.isEmpty()) {
                traceLogger2.log("[SYNC] models empty");
                return;
            }

            SessionHeaderDataManager.getInstance().updateTaskLists(models);
        } finally {
            Logger5.endTrace(traceLogger2);
        }
    }

    public static synchronized void createInstance() {
        if (instance == null) {
            instance = new TaskListSyncHandler();
        }
    }
}
