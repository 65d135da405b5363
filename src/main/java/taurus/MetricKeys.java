/*
 * Groups metric names into two public static sets, filled once at class load with three success
 * keys and six count keys.
 */
package taurus;

import java.util.HashSet;
import java.util.Set;

public class MetricKeys {
    public static Set<String> successKeys = new HashSet();
    public static Set<String> countKeys = new HashSet();

    static {
        successKeys.add("success");
        successKeys.add("loadV2");
        successKeys.add("parallelParse");
        countKeys.add("queryCount");
        countKeys.add("firstSeg");
        countKeys.add("syncLoad");
        countKeys.add("asyncLoad");
        countKeys.add("totalCount");
        countKeys.add("totalTime");
    }
}
