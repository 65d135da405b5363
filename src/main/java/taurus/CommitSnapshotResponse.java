/*
 * Empty response to a snapshot commit; it has no fields and prints as an empty record.
 */
package taurus;

public final class CommitSnapshotResponse {

    @Override
    public String toString() {
        return "CommitSnapshotResponse{}";
    }
}
