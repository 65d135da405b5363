/*
 * Static wrappers over the STATISTICS artifact from Doraemon: each call looks it up, prefixes the
 * fixed module name "WK" and forwards its arguments unchanged. When the artifact is unavailable,
 * the call is dropped silently.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.Map;
import java.util.Set;

public class StatisticsUtils {

    public static void registerMeasure(String type, String measure) {
        // Looked up on every call rather than cached, so a service that becomes available later is
        // used from then on.
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.registerMeasure("WK", type, measure);
        }
    }

    public static void registerStatEvent(String eventType, Set<String> dimensionSet, Set<String> measureSet) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.registerStatEvent("WK", eventType, dimensionSet, measureSet);
        }
    }

    /**
     * The dimensions and measures maps are passed through exactly as given.
     */
    public static void commitStatEvent(String type, Map<String, String> dimensions, Map<String, Double> measures) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commitStatEvent("WK", type, dimensions, measures);
        }
    }

    public static void commitRateFail(String type, String subType, String rateName) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commitRateFail("WK", type, subType, rateName);
        }
    }

    /**
     * Counts go to the three-argument commitCountEvent; the labeled variant below uses the
     * four-argument overload, with the label between the key and the value.
     */
    public static void commitCountEvent(String key, double value) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commitCountEvent("WK", key, value);
        }
    }

    public static void commitCountEventWithLabel(String key, String label, double value) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commitCountEvent("WK", key, label, value);
        }
    }

}
