/*
 * Turns one synced AIMSyncData record into a WindowModel and fans it out. handleData decodes the
 * binary payload and records its msgTime as the sync time for the record's biz type, its object
 * type and the item's biz channel. It then offers the item to each WindowModel listener registered
 * with SyncManager, or caches it when there is no listener list. onTooLong calls onEmpty on the
 * same listeners.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.im.base.idl.WindowModel;
import com.alibaba.taurus.im.sync.SyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification data handler of the window notices (WindowModel): records the sync time of the
 * item's biz channel, hands the item to the WindowModel listeners, and caches it when none is
 * registered.
 */
public class NotificationDataHandler2 implements SyncDataHandler2<WindowModel> {

    @Override
    public void handleData(AIMSyncData data) {
        List<AIMSyncPlusDataListener2<WindowModel>> listeners = SyncManager.getInstance().getBizListeners(getModelClass());
        if (data == null) {
            return;
        }
        try {
            WindowModel item = CodecFactory.getCodec("p").decode(data.getBinaryData(), WindowModel.class);
            // A missing time becomes 0, so setSyncTime gets a value rather than failing on an
            // unboxed null.
            if (item.msgTime == null) {
                item.msgTime = 0L;
            }
            SyncManager.getInstance().setSyncTime(data.bizType, data.objectType, item.bizChannel, item.msgTime);

            List<WindowModel> items = new ArrayList<>(1);
            items.add(item);
            TaurusLogger.error("_IM_GD_", "NotificationDataHandler2", "handleData: " + JSON.toJSONString(items));
            if (listeners != null) {
                for (AIMSyncPlusDataListener2<WindowModel> listener : listeners) {
                    try {
                        // accept filters per listener. Each accepted listener gets its own copy of
                        // the list, and an exception from one is logged without stopping the
                        // others.
                        if (listener.accept(item)) {
                            listener.onLoaded(new ArrayList<>(items));
                        }
                    } catch (Exception e) {
                        TaurusLogger.errorWithThrowable("_IM_GD_", "NotificationDataHandler2", "onReceivedSyncData:", e);
                    }
                }
            } else {
                // Only a null list leads to caching; an empty list drops the item.
                SyncManager.getInstance().cacheItems(WindowModel.class, items);
            }
        } catch (Throwable e) {
            // This also catches decode failures, so a bad payload is logged and not rethrown.
            TaurusLogger.errorWithThrowable("_IM_GD_", "NotificationDataHandler2", "handleData:", e);
        }
    }

    @Override
    public void onTooLong() {
        List<AIMSyncPlusDataListener2<WindowModel>> listeners = SyncManager.getInstance().getBizListeners(getModelClass());
        if (listeners != null) {
            for (AIMSyncPlusDataListener2<WindowModel> listener : listeners) {
                listener.onEmpty();
            }
        }
    }

    @Override
    public Class<WindowModel> getModelClass() {
        return WindowModel.class;
    }
}
