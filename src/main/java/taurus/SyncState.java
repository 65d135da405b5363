/*
 * Plain holder for an enabled flag, a version number and a list of ids.
 */
package taurus;

import java.util.List;

public class SyncState {
    public boolean enabled;
    public long version;
    public List<Long> ids;
}
