/*
 * Response carrying the container content returned by a get-or-create call.
 */
package taurus;

public final class GetOrCreateContainerContentResponse {

    /**
     * containerContent
     */
    public ContainerContentModel2 containerContent;

    @Override
    public String toString() {
        return "GetOrCreateContainerContentResponse{"
                + "containerContent=" + containerContent + "}";
    }
}
