package taurus;

import java.util.List;

/**
 * A null or empty list means no sync protocols are registered.
 */
public interface SyncProtocolProvider2 {

    /**
     * get all sync protocols
     * @return
     */
    List<SyncProtocolEntry> getSyncProtocols();

}
