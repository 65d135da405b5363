/*
 * Response carrying the latest container content: snapshot, deltas, metadata and the more-records
 * flag.
 */
package taurus;

public final class GetLatestContainerContentResponse {

    /**
     * containerContent
     */
    public ContainerContentModel2 containerContent;

    @Override
    public String toString() {
        return "GetLatestContainerContentResponse{"
                + "containerContent=" + containerContent + "}";
    }
}
