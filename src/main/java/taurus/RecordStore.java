/*
 * Declares deleting, status updating and listing of burn count records by message id.
 */
package taurus;

import java.util.List;

public interface RecordStore {

    int deleteById(long msgIds);

    int updateStatus(long msgId, String ownerShortId, int readCount, long expireAt);

    List<BurnCount> getAll();

}
