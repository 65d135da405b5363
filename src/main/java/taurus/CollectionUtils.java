package taurus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Null-safe checks on collections, maps and arrays: isEmpty(Collection) is CollectionUtils3's,
 * isNullOrEmpty is CollectionUtils7's.
 */
public class CollectionUtils extends CollectionUtils3 {

    protected CollectionUtils() {
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return CollectionUtils7.isNullOrEmpty(collection);
    }

    public static <T> List<T> newArrayList() {
        return new ArrayList<T>();
    }

    public static <T> List<T> newArrayList(int initialCapacity) {
        return new ArrayList<T>(initialCapacity);
    }

    /** Sorts the list in place in its elements' natural order (they must be Comparable). */
    public static <T> void sortList(List<T> list) {
        if (list != null && list.size() > 1) {
            Collections.sort(list, null);
        }
    }
}
