/*
 * Response carrying the container content read for a GetContainerContentRequest.
 */
package taurus;

public final class GetContainerContentResponse {

    /**
     * containerContent
     */
    public ContainerContentModel2 containerContent;

    @Override
    public String toString() {
        return "GetContainerContentResponse{"
                + "containerContent=" + containerContent + "}";
    }
}
