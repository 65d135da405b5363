/*
 * Null-tolerant checks: two null lists are equal, a single null list is unequal to anything else,
 * and a null collection counts as empty.
 */
package taurus;

import java.util.Collection;
import java.util.List;

public class CollectionUtils7 {

    public static <T> boolean listEquals(List<T> list1, List<T> list2) {
        return list1 == null ? list2 == null : list1.equals(list2);
    }

    public static boolean isNullOrEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
