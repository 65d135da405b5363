/*
 * Request naming a container by external ID and tenant ID for a get-or-create content call;
 * toString prints both fields.
 */
package taurus;

public final class GetOrCreateContainerContentRequest {

    /**
     * 外部容器id
     */
    public String externalContainerId;

    /**
     * 租户id
     */
    public String appId;

    @Override
    public String toString() {
        return "GetOrCreateContainerContentRequest{"
                + "externalContainerId=" + externalContainerId + ","
                + "appId=" + appId + "}";
    }
}
