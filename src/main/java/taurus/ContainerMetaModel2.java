/*
 * Describes a container: its own ID, its status, the tenant it belongs to and the external ID the
 * tenant knows it by.
 */
package taurus;

import com.alibaba.android.tangle.sdk.platform.network.ContainerStatus;

public final class ContainerMetaModel2 {


    /**
     * 容器ID
     */
    public String containerId;

    /**
     * 容器状态
     */
    public ContainerStatus status = ContainerStatus.LIVED;

    /**
     * 租户标志
     */
    public String appId;

    /**
     * 外部容器标志
     */
    public String externalContainerId;

    @Override
    public String toString() {
        return "ContainerMetaModel{"
                + "containerId=" + containerId + ","
                + "status=" + status + ","
                + "appId=" + appId + ","
                + "externalContainerId=" + externalContainerId + "}";
    }
}
