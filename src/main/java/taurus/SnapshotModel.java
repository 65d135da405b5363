/*
 * A container snapshot at a base revision: its content inline, a storage key and a download URL.
 * toString prints the content last, after the identifying fields.
 */
package taurus;

public final class SnapshotModel {

    /**
     * 容器ID
     */
    public String containerId;

    /**
     * 基准版本
     */
    public long baseRevision = 0L;

    /**
     * 内容
     */
    public String content;

    /**
     * 内容标志
     */
    public String storageKey;

    /**
     * 下载url
     */
    public String downloadUrl;

    @Override
    public String toString() {
        return "SnapshotModel{"
                + "containerId=" + containerId + ","
                + "baseRevision=" + baseRevision + ","
                + "downloadUrl=" + downloadUrl + ","
                + "storageKey=" + storageKey + ","
                + "content=" + content + "}";
    }
}
