/*
 * DingReadInfoCacheManager calls this on the main thread with each changed batch.
 */
package taurus;

import com.alibaba.taurus.android.database.ding.model.DingReadInfo;

import java.util.List;

/**
 * 未读人数事件监听
 *
 */
public interface ReadInfoListener {
    public void onReadInfoChanged(List<DingReadInfo> list);
}
