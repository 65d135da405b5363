/*
 * Decodes one configuration record into a ConfigModel, offers it to each business listener
 * registered for that class, and then caches it with SyncManager. A listener gets the record only
 * if its accept returns true, and it gets its own copy of the one-element list. onTooLong calls
 * onEmpty on each registered listener.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.im.base.idl.ConfigModel;
import com.alibaba.taurus.im.sync.SyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置同步数据
 */
public class ConfigDataHandler implements SyncDataHandler2<ConfigModel> {

    /**
     * 处理同步数据
     */
    @Override
    public void handleData(AIMSyncData aimSyncData) {
        List<AIMSyncPlusDataListener2<ConfigModel>> listeners = SyncManager.getInstance().getBizListeners(getModelClass());
        if (aimSyncData != null) {
            try {
                Codec codec = CodecFactory.getCodec("p");
                // A decode failure lands in the outer catch, which also skips delivery and
                // caching.
                ConfigModel configModel = codec.decode(aimSyncData.getBinaryData(), ConfigModel.class);

                List<ConfigModel> list = new ArrayList<ConfigModel>(1);
                list.add(configModel);
                TaurusLogger.error("_IM_GD_", "ConfigDataHandler", "handleData: " + JSON.toJSONString(list));
                if (listeners != null) {
                    for (AIMSyncPlusDataListener2<ConfigModel> listener : listeners) {
                        try {
                            if (listener.accept(configModel)) {
                                // A fresh list per accepting listener means one listener changing
                                // its list cannot affect the others or the cached list. A listener
                                // that throws is logged and the loop moves on.
                                listener.onLoaded(new ArrayList<ConfigModel>(list));
                            }
                        } catch (Exception e) {
                            TaurusLogger.errorWithThrowable("_IM_GD_", "ConfigDataHandler", "onReceivedSyncData:", e);
                        }
                    }
                }
                // Caching runs even when no listener is registered.
                SyncManager.getInstance().cacheItems(getModelClass(), list);
            } catch (Throwable e) {
                TaurusLogger.errorWithThrowable("_IM_GD_", "ConfigDataHandler", "handleData:", e);
            }
        }
    }

    @Override
    public void onTooLong() {
        List<AIMSyncPlusDataListener2<ConfigModel>> listeners = SyncManager.getInstance().getBizListeners(getModelClass());
        if (listeners != null) {
            for (AIMSyncPlusDataListener2<ConfigModel> listener : listeners) {
                listener.onEmpty();
            }
        }
    }

    @Override
    public Class<ConfigModel> getModelClass() {
        return ConfigModel.class;
    }
}
