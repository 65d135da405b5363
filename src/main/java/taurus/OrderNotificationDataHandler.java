/*
 * Handles notification records whose place in the stream is their order value rather than a
 * message time. Each record is decoded to a NotificationModel and compared with the stored sync
 * time for its bizType, objectType and bizChannel. It is then acked, recorded as the new sync
 * time, offered to accepting business listeners and cached. onTooLong calls onEmpty on each
 * registered listener.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.im.base.idl.NotificationModel;
import com.alibaba.taurus.im.sync.SyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 按order记录同步时间的通知数据处理
 */
public class OrderNotificationDataHandler extends BaseDataHandler<NotificationModel> {

    /**
     * 处理同步消息
     */
    @Override
    public void handleData(AIMSyncData aimSyncData) {
        List<AIMSyncPlusDataListener2<NotificationModel>> listeners = SyncManager.getInstance().getBizListeners(getModelClass());
        if (aimSyncData != null) {
            try {
                Codec codec = CodecFactory.getCodec("p");
                NotificationModel notificationModel = codec.decode(aimSyncData.getBinaryData(), NotificationModel.class);
                List<NotificationModel> list = new ArrayList<NotificationModel>(1);
                // A missing order counts as 0, which keeps the comparison below from unboxing
                // null; 0 is then the value stored and the value used in a fallback ack id.
                if(notificationModel.order == null) {
                    notificationModel.order = 0L;
                }
                // An order below the stored value is only logged: with a stored value of 50 and an
                // order of 40, the error is logged, the record is acked, setSyncTime receives 40,
                // and the record is still delivered and cached.
                if (notificationModel.order < SyncManager.getInstance().getSyncTime(aimSyncData.bizType,aimSyncData.objectType, notificationModel.bizChannel)) {
                    TaurusLogger.error("_IM_GD_", "NotificationDataHandler", notificationModel.bizChannel + "#" + notificationModel.order +
                            " error msgTime:" + notificationModel.order + ", " + SyncManager.getInstance().getSyncTime(aimSyncData.bizType,aimSyncData.objectType, notificationModel.bizChannel));
                }

                // 确认消息
                recordMsgId(notificationModel);

                // 记录同步时间
                SyncManager.getInstance().setSyncTime(aimSyncData.bizType,aimSyncData.objectType, notificationModel.bizChannel, notificationModel.order);

                list.add(notificationModel);
                TaurusLogger.error("_IM_GD_", "NotificationDataHandler", "handleData: " + JSON.toJSONString(list));
                if (listeners != null) {
                    for (AIMSyncPlusDataListener2<NotificationModel> listener : listeners) {
                        try {
                            if (listener.accept(notificationModel)) {
                                // Each accepting listener gets its own copy of the list; a
                                // listener that throws is logged and the loop goes on.
                                listener.onLoaded(new ArrayList<NotificationModel>(list));
                            }
                        } catch (Exception e) {
                            TaurusLogger.errorWithThrowable("_IM_GD_", "NotificationDataHandler", "onReceivedSyncData:", e);
                        }
                    }
                }
                // Caching happens whether or not any listener is registered or accepted the
                // record.
                SyncManager.getInstance().cacheItems(getModelClass(), list);
            } catch (Throwable e) {
                TaurusLogger.errorWithThrowable("_IM_GD_", "NotificationDataHandler", "handleData:", e);
            }
        }
    }

    @Override
    public void onTooLong() {
        List<AIMSyncPlusDataListener2<NotificationModel>> listeners = SyncManager.getInstance().getBizListeners(getModelClass());
        if (listeners != null) {
            for (AIMSyncPlusDataListener2<NotificationModel> listener : listeners) {
                listener.onEmpty();
            }
        }
    }

    @Override
    public Class<NotificationModel> getModelClass() {
        return NotificationModel.class;
    }

    /**
     * Builds the ack id for sendAck: the msgId when it is non-empty, otherwise the current user id
     * joined to the order by an underscore, so user "42" with order 7 gives "42_7".
     */
    void recordMsgId(NotificationModel msg) {
        String bizChannel = msg.bizChannel;
        // ACK，无msgId时用用户id和order拼接
        if (TextUtils.isEmpty(msg.msgId)) {
            sendAck(bizChannel, SessionManager.getInstance().getUserId() + "_" + msg.order);
        } else {
            sendAck(bizChannel, msg.msgId);
        }
    }

}
