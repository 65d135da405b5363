package taurus;

import com.alibaba.doraemon.statistics.Statistics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Reports how long a member list took to show its first members: the member count, the time in
 * ms, and the kind of list, as one stat event.
 */
public final class LoadTimeReporter {

    private static final String MODULE = "im";
    private static final String POINT = "member_list_load_time";

    private static final LoadTimeReporter INSTANCE = new LoadTimeReporter();

    private boolean registered;

    private LoadTimeReporter() {
    }

    public static LoadTimeReporter getInstance() {
        return INSTANCE;
    }

    /**
     * @param count   how many members were shown
     * @param elapsed ms from the page's creation to the first shown members
     * @param type    the kind of member list
     */
    public synchronized void report(int count, long elapsed, int type) {
        Statistics statistics = UserTracker.getInstance();
        if (statistics == null) {
            return;
        }
        if (!registered) {
            statistics.registerStatEvent(MODULE, POINT, new HashSet<>(Arrays.asList("type")),
                    new HashSet<>(Arrays.asList("count", "cost")));
            registered = true;
        }
        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("type", String.valueOf(type));
        Map<String, Double> measures = new HashMap<>();
        measures.put("count", (double) count);
        measures.put("cost", (double) elapsed);
        statistics.commitStatEvent(MODULE, POINT, dimensions, measures);
    }
}
