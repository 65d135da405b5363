/*
 * Request to read a container's content, found by tenant ID and external ID, starting at a
 * revision, with a cap on how many delta history records come back.
 */
package taurus;

public final class GetContainerContentRequest {

    /**
     * 租户ID
     */
    public String appId;

    /**
     * 外部容器ID
     */
    public String externalContainerId;

    /**
     * 容器版本
     */
    public long revision = 0L;

    /**
     * 获取增量历史记录的个数
     */
    public int limit = 0;

    @Override
    public String toString() {
        return "GetContainerContentRequest{"
                + "appId=" + appId + ","
                + "externalContainerId=" + externalContainerId + ","
                + "revision=" + revision + ","
                + "limit=" + limit + "}";
    }
}
