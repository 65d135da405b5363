package taurus;

import java.util.Collections;
import java.util.List;

/**
 * Sorts a mutable list in place, in its elements' natural order (Kotlin's MutableList.sort()).
 */
public final class nch {

    private nch() {
    }

    public static <T extends Comparable<? super T>> void f(List<T> list) {
        if (list != null && list.size() > 1) {
            Collections.sort(list);
        }
    }
}
