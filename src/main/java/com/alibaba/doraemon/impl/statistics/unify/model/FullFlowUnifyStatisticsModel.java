/*
 * Mutable record of one full flow whose public fields become string dimensions. Callers open it
 * with startStatistics, bracket each sub-flow with startSubFlow and endSubFlow, and at the end
 * take a success or failure snapshot. The snapshot copies the fields and sub-flow results,
 * computes the cost since start, and is then flattened by toDimensions.
 */
package com.alibaba.doraemon.impl.statistics.unify.model;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The record of one full flow (a business type and its key): its dimensions, the sub-flows and
 * steps it went through with their results and costs, and how it ended.
 */
public class FullFlowUnifyStatisticsModel {

    public String monitorModule;
    public String monitorPoint;
    public String bizType;
    public String key;
    public String version;
    public String channelType;
    public String vipFlag;
    public String subType;
    public String mime;
    public long totalSize;
    public String extra;
    public String background;
    public String dimenRes1;
    public String dimenRes2;
    public String dimenRes3;
    public String errorType;
    public String errorCode;
    public String errorMsg;
    public String statusCode;
    public String result;
    public long startTime;
    public long cost;

    /**
     * Start times of sub-flows still open, by name; an entry is removed when its sub-flow ends.
     */
    private final Map<String, Long> mSubFlowStarts = new HashMap<String, Long>();
    /**
     * Finished sub-flows as "result:cost" in ms, kept in the order each name first ended; ending a
     * name again overwrites its value in place.
     */
    private final Map<String, String> mSubFlows = new LinkedHashMap<String, String>();

    /** Opens the flow of bizType, recorded under the given model version. */
    public synchronized void startStatistics(String bizType, String version) {
        this.bizType = bizType;
        this.version = version;
        // Calling this again restarts the clock that snapshot measures cost from.
        this.startTime = System.currentTimeMillis();
    }

    public synchronized void startSubFlow(String subFlow) {
        mSubFlowStarts.put(subFlow, System.currentTimeMillis());
    }

    /** Closes a sub-flow opened under the same name with its result ("Y" or "N") and cost. */
    public synchronized void endSubFlow(String subFlow, String subResult) {
        Long start = mSubFlowStarts.remove(subFlow);
        // A sub-flow ended without a matching start costs 0. For example, "upload" started at 1000
        // ms and ended at 1250 ms with "Y" is stored as "Y:250" and later emitted as
        // subFlow_upload=Y:250.
        long subCost = start == null ? 0 : System.currentTimeMillis() - start;
        mSubFlows.put(subFlow, subResult + ":" + subCost);
    }

    /** A snapshot of this flow as succeeded so far. */
    public synchronized FullFlowUnifyStatisticsModel generalSuccessModel() {
        FullFlowUnifyStatisticsModel model = snapshot();
        // Only the copy is marked, so this model stays open and can still produce further
        // snapshots.
        model.result = "Y";
        return model;
    }

    /** A snapshot of this flow as failed with the given error. */
    public synchronized FullFlowUnifyStatisticsModel generalFailedModel(String errorType, String errorCode, String errorMsg) {
        FullFlowUnifyStatisticsModel model = snapshot();
        model.result = "N";
        model.errorType = errorType;
        model.errorCode = errorCode;
        model.errorMsg = errorMsg;
        return model;
    }

    /** The non-empty dimensions of this model, sub-flows as "subFlow_<name>" = "<result>:<cost>". */
    public synchronized Map<String, String> toDimensions() {
        Map<String, String> dimensions = new LinkedHashMap<String, String>();
        put(dimensions, "bizType", bizType);
        put(dimensions, "key", key);
        put(dimensions, "version", version);
        put(dimensions, "channelType", channelType);
        put(dimensions, "vipFlag", vipFlag);
        put(dimensions, "subType", subType);
        put(dimensions, "mime", mime);
        // Size is reported only when positive, while cost below is always emitted, even as 0.
        if (totalSize > 0) {
            dimensions.put("totalSize", String.valueOf(totalSize));
        }
        put(dimensions, "extra", extra);
        put(dimensions, "background", background);
        put(dimensions, "dimenRes1", dimenRes1);
        put(dimensions, "dimenRes2", dimenRes2);
        put(dimensions, "dimenRes3", dimenRes3);
        put(dimensions, "errorType", errorType);
        put(dimensions, "errorCode", errorCode);
        put(dimensions, "errorMsg", errorMsg);
        put(dimensions, "statusCode", statusCode);
        put(dimensions, "result", result);
        dimensions.put("cost", String.valueOf(cost));
        // Sub-flows come last, after every fixed dimension, in their stored order.
        for (Map.Entry<String, String> entry : mSubFlows.entrySet()) {
            dimensions.put("subFlow_" + entry.getKey(), entry.getValue());
        }
        return dimensions;
    }

    private FullFlowUnifyStatisticsModel snapshot() {
        FullFlowUnifyStatisticsModel model = new FullFlowUnifyStatisticsModel();
        model.monitorModule = monitorModule;
        model.monitorPoint = monitorPoint;
        model.bizType = bizType;
        model.key = key;
        model.version = version;
        model.channelType = channelType;
        model.vipFlag = vipFlag;
        model.subType = subType;
        model.mime = mime;
        model.totalSize = totalSize;
        model.extra = extra;
        model.background = background;
        model.dimenRes1 = dimenRes1;
        model.dimenRes2 = dimenRes2;
        model.dimenRes3 = dimenRes3;
        model.errorType = errorType;
        model.errorCode = errorCode;
        model.errorMsg = errorMsg;
        model.statusCode = statusCode;
        model.result = result;
        model.startTime = startTime;
        // Cost is measured at snapshot time from startStatistics, or is 0 if the flow never
        // started. The open start times are not copied, so only ended sub-flows appear in the
        // copy.
        model.cost = startTime > 0 ? System.currentTimeMillis() - startTime : 0;
        model.mSubFlows.putAll(mSubFlows);
        return model;
    }

    private static void put(Map<String, String> dimensions, String name, String value) {
        // Null and empty strings are dropped, so unset fields never appear as dimensions.
        if (value != null && value.length() > 0) {
            dimensions.put(name, value);
        }
    }
}
