/*
 * Handles notification records whose place in the stream is their msgTime. Each record is decoded
 * to a BaseModel and checked against the stored sync time for its bizType, objectType and
 * bizChannel. It is then acked by msgId, recorded as the new sync time, offered to accepting
 * business listeners and cached. onTooLong calls onEmpty on each registered listener.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.im.base.idl.BaseModel;
import com.alibaba.taurus.im.sync.SyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 按msgTime记录同步时间的通知数据处理
 */
public class MsgTimeNotificationDataHandler extends BaseDataHandler<BaseModel> {

    /**
     * 处理同步消息
     */
    @Override
    public void handleData(AIMSyncData aimSyncData) {
        List<AIMSyncPlusDataListener2<BaseModel>> listeners = SyncManager.getInstance().getBizListeners(getModelClass());
        if (aimSyncData != null) {
            try {
                Codec codec = CodecFactory.getCodec("p");
                BaseModel baseModel = codec.decode(aimSyncData.getBinaryData(), BaseModel.class);
                // A missing msgTime counts as 0, so the comparison below can unbox it and 0 is the
                // time stored.
                if (baseModel.msgTime == null) {
                    baseModel.msgTime = 0L;
                }
                // An older record is only logged: with a stored time of 1000 and a msgTime of 900,
                // the error is logged, the ack is sent, setSyncTime receives 900, and the record
                // is still delivered and cached.
                if (baseModel.msgTime < SyncManager.getInstance().getSyncTime(aimSyncData.bizType, aimSyncData.objectType, baseModel.bizChannel)) {
                    TaurusLogger.error("_IM_GD_", "NotificationDataHandler", baseModel.bizChannel + "#" + baseModel.msgId +
                            " error msgTime:" + baseModel.msgTime + ", " + SyncManager.getInstance().getSyncTime(aimSyncData.bizType, aimSyncData.objectType, baseModel.bizChannel));
                }

                // 确认消息
                recordMsgId(baseModel);

                // 记录同步时间
                SyncManager.getInstance().setSyncTime(aimSyncData.bizType, aimSyncData.objectType, baseModel.bizChannel, baseModel.msgTime);

                List<BaseModel> list = new ArrayList<BaseModel>(1);
                list.add(baseModel);
                TaurusLogger.error("_IM_GD_", "NotificationDataHandler", "handleData: " + JSON.toJSONString(list));
                if (listeners != null) {
                    for (AIMSyncPlusDataListener2<BaseModel> listener : listeners) {
                        try {
                            if (listener.accept(baseModel)) {
                                // Each accepting listener gets a separate copy of the list, and an
                                // exception from one listener is logged without stopping the
                                // others.
                                listener.onLoaded(new ArrayList<BaseModel>(list));
                            }
                        } catch (Exception e) {
                            TaurusLogger.errorWithThrowable("_IM_GD_", "NotificationDataHandler", "onReceivedSyncData:", e);
                        }
                    }
                }
                TaurusLogger.error("_IM_GD_", "NotificationDataHandler", "handleData: saveStickySyncData");
                SyncManager.getInstance().cacheItems(getModelClass(), list);
            } catch (Throwable e) {
                TaurusLogger.errorWithThrowable("_IM_GD_", "NotificationDataHandler", "handleData:", e);
            }
        }
    }

    @Override
    public void onTooLong() {
        List<AIMSyncPlusDataListener2<BaseModel>> listeners = SyncManager.getInstance().getBizListeners(getModelClass());
        if (listeners != null) {
            for (AIMSyncPlusDataListener2<BaseModel> listener : listeners) {
                listener.onEmpty();
            }
        }
    }

    @Override
    public Class<BaseModel> getModelClass() {
        return BaseModel.class;
    }

    /**
     * Acks with the message's bizChannel and msgId through the inherited sendAck; there is no
     * fallback id when msgId is missing.
     */
    void recordMsgId(BaseModel msg) {
        String bizChannel = msg.bizChannel;
        // ACK
        sendAck(bizChannel, msg.msgId);
    }

}
