/*
 * Provides list difference helpers built on a linear `equals` scan. Results are new `ArrayList`s
 * in source order and keep duplicates of the kept elements.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理List的工具类
 */

public class ListUtils3 {

    /**
     * 集合相减
     */
    public static <E> List<E> subtract(List<E> list, List<E> secondList) {
        // Keeps the elements of `list` that are not in `secondList`. For example, `[a,b,b,c]`
        // minus `[b]` gives `[a,c]`.
        List<E> result = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            if (!contains(secondList, list.get(i))) {
                result.add(list.get(i));
            }
        }

        return result;
    }

    /**
     * 求集合的补集
     */

    public static <E> List<E> complement(List<E> list, List<E> url) {
        // This is `subtract` with the roles swapped: it returns the elements of `url` that are
        // missing from `list`.
        List<E> result = new ArrayList<>();

        for (int i = 0; i < url.size(); i++) {
            if (!contains(list, url.get(i))) {
                result.add(url.get(i));
            }
        }

        return result;
    }

    /**
     * 判断 e 是否在list中
     */
    private static <E> boolean contains(List<E> list, E e) {
        // A null element or a null list counts as not contained. As a result, null elements always
        // survive, and a null second argument yields a copy of the other list.
        if (e == null || list == null) {
            return false;
        }

        if (list.isEmpty()) {
            return false;
        }

        for (E temp : list) {
            if (e.equals(temp)) {
                return true;
            }
        }

        return false;
    }
}
