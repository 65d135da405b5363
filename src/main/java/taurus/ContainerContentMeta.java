/*
 * Plain holder describing a container's content at a given revision, with a toString that prints
 * every field for logging.
 */
package taurus;

public final class ContainerContentMeta {
    public String containerId;
    public String externalContainerId;
    /**
     * Starts at 0 until assigned.
     */
    public long revision = 0;
    public String content;
    public String appId;


    @Override
    public String toString() {
        return "ContainerContentMeta{" +
                "containerId=" + containerId +
                ",externalContainerId=" + externalContainerId +
                ",revision=" + revision +
                ",content=" + content +
                ",appId=" + appId +
                '}';
    }
}
