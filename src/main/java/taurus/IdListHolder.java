/*
 * A plain holder that groups a name, a numeric id, an extra string and a member id list.
 */
package taurus;

import java.util.List;

public class IdListHolder {
    public String name;
    public List<Long> memberIds;
    public long id;
    public String extra;
}
