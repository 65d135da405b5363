package taurus;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports how long the photo browser took to get its photos: the kind of browser (0 encrypted,
 * 1 plain), how many photos came and the milliseconds taken.
 */
public class PhotoStatsReporter {

    public static void report(int type, int photoCount, long costMillis) {
        // Nothing is reported when no statistics artifact is available.
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics == null) {
            return;
        }
        Map<String, String> dimensions = new HashMap<String, String>();
        dimensions.put("type", String.valueOf(type));
        Map<String, Double> measures = new HashMap<String, Double>();
        measures.put("count", (double) photoCount);
        measures.put("cost", (double) costMillis);
        statistics.commitStatEvent("photo_browser", "photo_load", dimensions, measures);
    }

    /** The same report, as the browser names it. */
    public static void reportLoad(int type, int photoCount, long costMillis) {
        report(type, photoCount, costMillis);
    }
}
