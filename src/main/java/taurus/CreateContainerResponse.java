/*
 * Response to container creation, carrying the metadata of the container.
 */
package taurus;

public final class CreateContainerResponse {

    /**
     * 容器数据
     */
    public ContainerMetaModel2 containerMeta;

    @Override
    public String toString() {
        return "CreateContainerResponse{"
                + "containerMeta=" + containerMeta + "}";
    }
}
