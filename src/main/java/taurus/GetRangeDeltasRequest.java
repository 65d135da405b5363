/*
 * Request for a container's delta history between a start and an end revision, returning at most
 * limit records. All three numbers default to 0 when unset.
 */
package taurus;

public final class GetRangeDeltasRequest {

    /**
     * 容器ID
     */
    public String containerId;

    /**
     * 起始版本
     */
    public long startRevision = 0L;

    /**
     * 结束版本
     */
    public long endRevision = 0L;

    /**
     * 限定返回size
     */
    public int limit = 0;

    @Override
    public String toString() {
        return "GetRangeDeltasRequest{"
                + "containerId=" + containerId + ","
                + "startRevision=" + startRevision + ","
                + "endRevision=" + endRevision + ","
                + "limit=" + limit + "}";
    }
}
