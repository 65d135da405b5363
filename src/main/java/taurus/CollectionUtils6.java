/*
 * Null-tolerant emptiness checks: a null collection and one of size zero both count as empty, so
 * callers need no separate null check.
 */
package taurus;

import java.util.Collection;

public class CollectionUtils6 {
    public static boolean isEmpty(final Collection collection) {
        if( collection == null || collection.size() == 0 ) {
            return true;
        }
        return false;
    }

    /** As isEmpty. */
    public static boolean isNullOrEmpty(final Collection collection) {
        return isEmpty(collection);
    }
}
