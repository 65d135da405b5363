/*
 * Decodes one system-message record into a SysMsgModel and checks its msgTime against the stored
 * sync time for its bizType, objectType and bizChannel. It records that time as the new sync time,
 * then either delivers the record to accepting business listeners or caches it. No ack is sent.
 * onTooLong calls onEmpty on each registered listener.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.im.base.idl.SysMsgModel;
import com.alibaba.taurus.im.sync.SyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息同步数据
 */
public class SysMsgDataHandler implements SyncDataHandler2<SysMsgModel> {

    /**
     * 处理同步消息
     */
    @Override
    public void handleData(AIMSyncData aimSyncData) {
        List<AIMSyncPlusDataListener2<SysMsgModel>> listeners = SyncManager.getInstance().getBizListeners(getModelClass());
        if (aimSyncData != null) {
            try {
                Codec codec = CodecFactory.getCodec("p");
                SysMsgModel msgModel = codec.decode(aimSyncData.getBinaryData(), SysMsgModel.class);
                // A null msgTime becomes 0, so the comparison can unbox it and 0 is the time
                // stored.
                if (msgModel.msgTime == null) {
                    msgModel.msgTime = 0L;
                }
                // An older record is only logged: with a stored time of 1000 and a msgTime of 900,
                // the error is logged, setSyncTime receives 900, and the record is still
                // delivered.
                if (msgModel.msgTime < SyncManager.getInstance().getSyncTime(aimSyncData.bizType, aimSyncData.objectType, msgModel.bizChannel)) {
                    TaurusLogger.error("_IM_GD_", "NotificationDataHandler", msgModel.bizChannel + "#" + msgModel.msgId +
                            " error msgTime:" + msgModel.msgTime + ", " + SyncManager.getInstance().getSyncTime(aimSyncData.bizType, aimSyncData.objectType, msgModel.bizChannel));
                }

                // 记录同步时间
                SyncManager.getInstance().setSyncTime(aimSyncData.bizType, aimSyncData.objectType, msgModel.bizChannel, msgModel.msgTime);

                List<SysMsgModel> list = new ArrayList<SysMsgModel>(1);
                list.add(msgModel);
                TaurusLogger.error("_IM_GD_", "NotificationDataHandler", "handleData: " + JSON.toJSONString(list));
                // Caching happens only when getBizListeners returns null; a non-null empty list
                // means the record is neither delivered nor cached.
                if (listeners != null) {
                    for (AIMSyncPlusDataListener2<SysMsgModel> listener : listeners) {
                        try {
                            if (listener.accept(msgModel)) {
                                // Each accepting listener gets a separate copy of the list, and
                                // one listener's exception does not stop the rest.
                                listener.onLoaded(new ArrayList<SysMsgModel>(list));
                            }
                        } catch (Exception e) {
                            TaurusLogger.errorWithThrowable("_IM_GD_", "NotificationDataHandler", "onReceivedSyncData:", e);
                        }
                    }
                } else {
                    // 没有监听者时缓存数据
                    SyncManager.getInstance().cacheItems(getModelClass(), list);
                }
            } catch (Throwable e) {
                TaurusLogger.errorWithThrowable("_IM_GD_", "NotificationDataHandler", "handleData:", e);
            }
        }
    }

    @Override
    public void onTooLong() {
        List<AIMSyncPlusDataListener2<SysMsgModel>> listeners = SyncManager.getInstance().getBizListeners(getModelClass());
        if (listeners != null) {
            for (AIMSyncPlusDataListener2<SysMsgModel> listener : listeners) {
                listener.onEmpty();
            }
        }
    }

    @Override
    public Class<SysMsgModel> getModelClass() {
        return SysMsgModel.class;
    }
}
