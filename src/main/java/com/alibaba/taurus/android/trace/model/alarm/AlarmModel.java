package com.alibaba.taurus.android.trace.model.alarm;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts of one traced event: successes, failures, their summed run time and the last arguments.
 * args is a copy of the given map and never null.
 */
public class AlarmModel {

    public int successCount;

    public int failCount;

    public long successRuntime;

    public Map<String, String> args;

    public boolean hasSubType;

    public String eventSubType;

    /**
     * For JSON reading.
     */
    public AlarmModel() {
        this(0, 0, 0L, null);
    }

    public AlarmModel(int successCount, int failCount, Map<String, String> args) {
        this(successCount, failCount, 0L, args);
    }

    public AlarmModel(int successCount, int failCount, long successRuntime, Map<String, String> args) {
        this(successCount, failCount, successRuntime, args, false, null);
    }

    public AlarmModel(int successCount, int failCount, long successRuntime, Map<String, String> args,
                      boolean hasSubType, String eventSubType) {
        this.successCount = successCount;
        this.failCount = failCount;
        this.successRuntime = successRuntime;
        this.args = args == null ? new HashMap<String, String>() : new HashMap<>(args);
        this.hasSubType = hasSubType;
        this.eventSubType = eventSubType;
    }
}
