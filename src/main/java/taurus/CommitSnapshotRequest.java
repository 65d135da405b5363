/*
 * Request data for committing a snapshot of a container's content against a base version. Fields
 * are public and set directly, and toString prints every field.
 */
package taurus;

import com.alibaba.android.tangle.sdk.platform.network.StorageType;

public final class CommitSnapshotRequest {

    /**
     * 容器ID
     */
    public String containerId;

    /**
     * 基准版本
     */
    public long baseVersion = 0L;

    /**
     * 内容
     */
    public String payload;

    /**
     * 内容标志
     */
    public String storageKey;

    /**
     * 存储类型
     */
    public StorageType storageType = StorageType.PAYLOAD;

    @Override
    public String toString() {
        return "CommitSnapshotRequest{"
                + "containerId=" + containerId + ","
                + "baseVersion=" + baseVersion + ","
                + "payload=" + payload + ","
                + "storageKey=" + storageKey + ","
                + "storageType=" + storageType + "}";
    }
}
