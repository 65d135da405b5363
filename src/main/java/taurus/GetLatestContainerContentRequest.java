/*
 * Request for the latest content of a container given by its own ID, with a cap on delta history
 * records that defaults to 0.
 */
package taurus;

public final class GetLatestContainerContentRequest {

    /**
     * 容器ID
     */
    public String containerId;

    /**
     * 获取增量历史记录的个数
     */
    public int limit = 0;

    @Override
    public String toString() {
        return "GetLatestContainerContentRequest{"
                + "containerId=" + containerId + ","
                + "limit=" + limit + "}";
    }
}
