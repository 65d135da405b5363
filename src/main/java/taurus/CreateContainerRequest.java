/*
 * Request naming a tenant and an external ID for creating a container; toString prints both
 * fields.
 */
package taurus;

public final class CreateContainerRequest {

    /**
     * 外部容器ID
     */
    public String externalContainerId;

    /**
     * 租户ID
     */
    public String appId;

    @Override
    public String toString() {
        return "CreateContainerRequest{"
                + "externalContainerId=" + externalContainerId + ","
                + "appId=" + appId + "}";
    }
}
