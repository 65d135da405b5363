package taurus;

import java.util.ArrayList;
import java.util.List;

/**
 * Set differences of two lists, by equals. A null list counts as empty.
 */
public final class ListDiffUtils {

    private ListDiffUtils() {
    }

    /** The items of base that list lacks, in base's order (as ListUtils3.subtract). */
    public static <T> List<T> subtract(List<T> base, List<T> list) {
        List<T> result = new ArrayList<>();
        if (base == null) {
            return result;
        }
        for (T item : base) {
            if (list == null || !list.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /** The items of list that base lacks, in list's order (as ListUtils3.complement). */
    public static <T> List<T> complement(List<T> base, List<T> list) {
        return subtract(list, base);
    }
}
