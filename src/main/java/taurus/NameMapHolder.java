/*
 * A holder of a name plus a map from numeric ids to strings.
 */
package taurus;

import java.util.HashMap;

public class NameMapHolder {
    public String name;
    public HashMap<Long, String> nameById;
}
