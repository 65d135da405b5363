package taurus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Array helpers.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** A new modifiable list of the array's items in order; empty for a null array. */
    public static <T> List<T> toList(T[] array) {
        List<T> list = new ArrayList<>(array == null ? 0 : array.length);
        if (array != null) {
            Collections.addAll(list, array);
        }
        return list;
    }
}
