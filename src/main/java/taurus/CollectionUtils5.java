/*
 * Null-safe emptiness test: a null collection counts as empty.
 */
package taurus;

import java.util.Collection;

public class CollectionUtils5 {
    public static boolean isEmpty(Collection c){
        return c == null || c.size() == 0;
    }
}
