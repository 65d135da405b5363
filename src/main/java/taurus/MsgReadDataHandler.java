/*
 * Decodes one read-receipt record into a MsgReadModel, trims its reader id, offers it to each
 * registered business listener that accepts it, and caches it with SyncManager. Listeners are
 * looked up before the record is checked for null. onTooLong calls onEmpty on each registered
 * listener.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.im.base.idl.MsgReadModel;
import com.alibaba.taurus.im.sync.SyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息已读同步数据
 */
public class MsgReadDataHandler extends BaseDataHandler<MsgReadModel> {

    /**
     * 处理同步消息
     */
    @Override
    public void handleData(AIMSyncData aimSyncData) {
        List<AIMSyncPlusDataListener2<MsgReadModel>> listeners = SyncManager.getInstance().getBizListeners(getModelClass());
        if (aimSyncData != null) {
            try {
                Codec codec = CodecFactory.getCodec("p");
                MsgReadModel msgReadModel = codec.decode(aimSyncData.getBinaryData(), MsgReadModel.class);
                // 只保留readerUid中@之前的部分
                String userId = msgReadModel.readerUid;
                // Keeps the part before the first '@', so "u123@host" becomes "u123", and an id
                // with no '@' is kept whole. A null readerUid throws here, and the outer catch
                // drops the record without delivery or caching.
                msgReadModel.readerUid = userId.split("@")[0];
                List<MsgReadModel> list = new ArrayList<MsgReadModel>(1);
                list.add(msgReadModel);
                TaurusLogger.error("_IM_GD_", "MsgReadDataHandler", "handleData: " + JSON.toJSONString(list));
                if (listeners != null) {
                    for (AIMSyncPlusDataListener2<MsgReadModel> listener : listeners) {
                        try {
                            if (listener.accept(msgReadModel)) {
                                // Each accepting listener gets its own copy of the one-element
                                // list; a listener that throws is logged and the rest still run.
                                listener.onLoaded(new ArrayList<MsgReadModel>(list));
                            }
                        } catch (Exception e) {
                            TaurusLogger.errorWithThrowable("_IM_GD_", "MsgReadDataHandler", "onReceivedSyncData:", e);
                        }
                    }
                }
                // Cached whether or not any listener accepted it.
                SyncManager.getInstance().cacheItems(getModelClass(), list);
            } catch (Throwable e) {
                TaurusLogger.errorWithThrowable("_IM_GD_", "MsgReadDataHandler", "handleData:", e);
            }
        }
    }

    @Override
    public void onTooLong() {
        List<AIMSyncPlusDataListener2<MsgReadModel>> listeners = SyncManager.getInstance().getBizListeners(getModelClass());
        if (listeners != null) {
            for (AIMSyncPlusDataListener2<MsgReadModel> listener : listeners) {
                listener.onEmpty();
            }
        }
    }

    @Override
    public Class<MsgReadModel> getModelClass() {
        return MsgReadModel.class;
    }
}
