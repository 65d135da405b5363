/*
 * Decodes one focus-conversation setting into a ConvVipMsgModel, offers it to each registered
 * business listener that accepts it, and caches it with SyncManager. onTooLong does nothing for
 * this type.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.taurus.im.base.idl.ConvVipMsgModel;
import com.alibaba.taurus.im.sync.SyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 重点关注会话 设置
 */
public class SpecialFocusDataHandler implements SyncDataHandler2<ConvVipMsgModel> {

    /**
     * 处理同步数据
     */
    @Override
    public void handleData(AIMSyncData aimSyncData) {
        List<AIMSyncPlusDataListener2<ConvVipMsgModel>> listeners = SyncManager.getInstance().getBizListeners(getModelClass());
        if (aimSyncData != null) {
            try {
                Codec codec = CodecFactory.getCodec("j");
                ConvVipMsgModel convListModel = codec.decode(aimSyncData.getBinaryData(), ConvVipMsgModel.class);

                List<ConvVipMsgModel> list = new ArrayList<ConvVipMsgModel>(1);
                list.add(convListModel);
                // Only the decoded timestamp is logged, not the full model.
                TaurusLogger.error("_IM_GD_", "SpecialFocusDataHandler", "handleData: " + convListModel.timestamp);
                if (listeners != null) {
                    for (AIMSyncPlusDataListener2<ConvVipMsgModel> listener : listeners) {
                        try {
                            if (listener.accept(convListModel)) {
                                // Every accepting listener receives a separate copy of the
                                // one-element list, and a listener's exception is logged without
                                // stopping the loop.
                                listener.onLoaded(new ArrayList<ConvVipMsgModel>(list));
                            }
                        } catch (Exception e) {
                            TaurusLogger.errorWithThrowable("_IM_GD_", "SpecialFocusDataHandler", "onReceivedSyncData:", e);
                        }
                    }
                }
                // Cached whether or not there are listeners; a decode failure skips this step
                // through the outer catch.
                SyncManager.getInstance().cacheItems(getModelClass(), list);
            } catch (Throwable e) {
                TaurusLogger.errorWithThrowable("_IM_GD_", "SpecialFocusDataHandler", "handleData:", e);
            }
        }
    }

    @Override
    public Class<ConvVipMsgModel> getModelClass() {
        return ConvVipMsgModel.class;
    }

    @Override
    public void onTooLong() {

    }

}
