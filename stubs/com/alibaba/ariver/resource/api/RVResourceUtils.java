// Stand-in for the mini-app engine's (Ariver) resource helpers: compares dotted version strings.
package com.alibaba.ariver.resource.api;

public class RVResourceUtils {

    /**
     * Compares "1.2.10" with "1.2.9" part by part as numbers; a missing part counts as 0 and a
     * part that is not a number is compared as text. Negative, 0 or positive as left is lower,
     * equal or higher.
     */
    public static int compareVersion(String left, String right) {
        String[] l = left == null ? new String[0] : left.split("\\.");
        String[] r = right == null ? new String[0] : right.split("\\.");
        for (int i = 0; i < Math.max(l.length, r.length); i++) {
            String a = i < l.length ? l[i].trim() : "0";
            String b = i < r.length ? r[i].trim() : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(a), Long.parseLong(b));
            } catch (NumberFormatException e) {
                c = a.compareTo(b);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
