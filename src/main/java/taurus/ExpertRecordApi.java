/*
 * Declares two asynchronous expert record calls, each answering with a Boolean through
 * DataCallback2.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.idl.RecordListModel;

public interface ExpertRecordApi {

    /**
     * 插入录入记录
     */
    void insertOrderRecord2(RecordListModel recordListModel, DataCallback2<Boolean> callback);

    /**
     * 记录超时
     */
    void recordTimeout(Long recordId, DataCallback2<Boolean> dataCallback2);
}
