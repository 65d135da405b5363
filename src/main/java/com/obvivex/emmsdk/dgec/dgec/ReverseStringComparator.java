/*
 * Sorts strings in descending natural order by swapping the compareTo operands, so time-stamped
 * crash file names come newest first.
 */
package com.obvivex.emmsdk.dgec.dgec;

import java.util.Comparator;

/**
 * 用于反向比较字符串的比较器
 *
 */
class ReverseStringComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        String s1 = (String)o1;
        String s2 = (String)o2;
        return s2.compareTo(s1);
    }
}
