package taurus;

import com.alibaba.android.ark.AIMSyncData;

/**
 * <p>
 * 数据同步handler
 */
public interface SyncDataHandler2<T> {

    /**
     * 处理数据
     */
    void handleData(AIMSyncData aimSyncData);

    /**
     * 长时间没有同步
     */
    void onTooLong();

    /**
     * 获取Model的class， 泛型
     */
    Class<T> getModelClass();

}
