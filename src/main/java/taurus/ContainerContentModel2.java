/*
 * Holds one read of a container's content: a snapshot, the delta history after it, the container's
 * metadata and whether more history remains to fetch.
 */
package taurus;

import java.util.ArrayList;

public final class ContainerContentModel2 {


    /**
     * 快照
     */
    public SnapshotModel snapshot;

    /**
     * 增量历史列表
     */
    public ArrayList<Object> deltas;

    /**
     * 容器数据
     */
    public ContainerMetaModel2 meta;

    /**
     * 是否还有记录未获取
     */
    public boolean hasMore = false;

    @Override
    public String toString() {
        return "ContainerContentModel{"
                + "snapshot=" + snapshot + ","
                + "deltas=" + deltas + ","
                + "hasMore=" + hasMore + ","
                + "meta=" + meta + "}";
    }
}
