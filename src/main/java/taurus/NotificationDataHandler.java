/*
 * Decodes each BytesMsgModel sync record, moves the stored sync time for its channel forward, and
 * hands the record to the registered business listeners, or caches it in SyncManager when no
 * listeners are registered. Decoding and delivery errors are logged rather than thrown, and a
 * listener that throws inside handleData does not stop the others. onTooLong calls onEmpty on
 * every registered listener.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.im.base.idl.BytesMsgModel;
import com.alibaba.taurus.im.sync.SyncManager;

import java.util.ArrayList;
import java.util.List;

public class NotificationDataHandler implements SyncDataHandler2<BytesMsgModel> {
    /**
     * 接收到同步事件
     *
     */
    @Override
    public void handleData(AIMSyncData data) {
        List listeners = SyncManager.getInstance().getBizListeners(getModelClass());
        // A null record is ignored without reaching the listeners or the cache.
        if (data == null) {
            return;
        }
        try {
            BytesMsgModel item = CodecFactory.getCodec("p").decode(data.getBinaryData(), BytesMsgModel.class);
            // A missing msgTime becomes 0, which falls below any positive stored time and is then
            // only logged.
            if (item.msgTime == null) {
                item.msgTime = 0L;
            }
            // A msgTime older than the stored sync time is only logged. The item is still
            // delivered but the stored time is kept: stored 5000 and item 4000 leaves
            // 5000.
            if (item.msgTime < SyncManager.getInstance().getSyncTime(data.bizType, data.objectType, item.bizChannel)) {
                TaurusLogger.error("_IM_GD_", "NotificationDataHandler",
                        item.bizChannel + "#" + item.msgId + " error msgTime:" + item.msgTime + ", " + SyncManager.getInstance().getSyncTime(data.bizType, data.objectType, item.bizChannel));
            } else {
                SyncManager.getInstance().setSyncTime(data.bizType, data.objectType, item.bizChannel, item.msgTime);
            }

            List<BytesMsgModel> items = new ArrayList<>(1);
            items.add(item);

            TaurusLogger.error("_IM_GD_", "NotificationDataHandler", "handleData: " + JSON.toJSONString(items));
            if (listeners != null) {
                // Each listener filters through accept and gets its own copy of the one-item list,
                // so changes one listener makes to its list do not reach the next.
                for (ListListener2<BytesMsgModel> listener : (List<ListListener2<BytesMsgModel>>) listeners) {
                    try {
                        if (listener.accept(item)) {
                            listener.onLoaded(new ArrayList<>(items));
                        }
                    } catch (Exception e) {
                        TaurusLogger.errorWithThrowable("_IM_GD_", "NotificationDataHandler", "onReceivedSyncData:", e);
                    }
                }
            } else {
                // With no listeners, the item goes into the SyncManager cache for the
                // BytesMsgModel type.
                SyncManager.getInstance().cacheItems(BytesMsgModel.class, items);
            }
        } catch (Throwable e) {
            TaurusLogger.errorWithThrowable("_IM_GD_", "NotificationDataHandler", "handleData:", e);
        }

    }

    @Override
    public void onTooLong() {
        List listListeners = SyncManager.getInstance().getBizListeners(BytesMsgModel.class);
        if (listListeners != null) {
            // Unlike handleData, this loop catches no exceptions, so a listener that throws stops
            // onEmpty for the listeners after it.
            for (ListListener2 listener : (List<ListListener2>) listListeners) {
                listener.onEmpty();
            }
        }
    }

    @Override
    public Class<BytesMsgModel> getModelClass() {
        return BytesMsgModel.class;
    }
}
