/*
 * Passes every statistic commit through to the base implementation. For the "Power" and
 * "networkStat" modules only, it also sends the dimensions and measures as a business trace event
 * and writes them to the app log. Both value maps are flattened into "key:value|key:value"
 * strings, the dimensions through MapFormatter and the measures through formatMeasureValues.
 */
package taurus;

import android.content.Context;
import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.taurus.rimetimpl.StatisticWrapperImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PerformanceStatisticWrapper extends StatisticWrapperImpl {
    /**
     * Only commits whose module name is exactly one of these, case included, are traced and
     * logged.
     */
    private static List<String> allowedMeasures = new ArrayList<String>();

    static {
        allowedMeasures.add("Power");
        allowedMeasures.add("networkStat");
    }

    private PerformanceConfig config;

    public PerformanceStatisticWrapper(Context c, PerformanceConfig config) {
        super(c);
        this.config = config;
    }

    @Override
    public void commitCountEvent(String module, String monitorPoint, String dimensions, double measureValue) {
        // Count events are only forwarded to the base class, and no trace is sent for them.
        super.commitCountEvent(module, monitorPoint, dimensions, measureValue);
    }

    @Override
    public void commit(String module, String monitorPoint, DimensionValueSet dimensionSet, MeasureValueSet measureSet) {
        super.commit(module, monitorPoint, dimensionSet, measureSet);
        // The base commit has already run, so this filter decides only the extra trace and log.
        if (!toSpmCode(module)) {
            return;
        }
        HashMap<String, String> traceParams = new HashMap<String, String>();
        traceParams.put("monitorType", "performance");
        // Both maps are flattened to "key:value|key:value" text, with an empty string for a null
        // or empty map.
        traceParams.put("dimensionValues", MapFormatter.format(dimensionSet.getMap()));
        traceParams.put("measureValues", formatMeasureValues(measureSet.getMap()));

        TraceFacade.trackBizEvent(module, monitorPoint, traceParams);

        StringBuilder msgTrace = new StringBuilder();
        // For module "Power" and point "pt" this gives
        // "[Power]-[pt]-[dimensionValues]:k:v-[measureValues]:m:<value>".
        msgTrace.append("[").append(module).append("]")
                .append("-").append("[").append(monitorPoint).append("]")
                .append("-").append("[dimensionValues]").append(":").append(MapFormatter.format(dimensionSet.getMap()))
                .append("-").append("[measureValues]").append(":").append(formatMeasureValues(measureSet.getMap()));

        String msg = msgTrace.toString();
        // The Android log copy appears only in debug builds; the app log line is always written.
        boolean isDebuggable = PerformanceMonitor.getInstance().isDebuggable();
        if (isDebuggable) {
            Log.e("THealth", msg);
        }
        TaurusLogger.info("PERFORMANCE", "StatisticWrapper", msg);

    }

    private boolean toSpmCode(String module) {


        return allowedMeasures.contains(module);
    }

    /**
     * 把Map<String, MeasureValue> 转成key:measurevalue|
     */
    private String formatMeasureValues(Map<String, MeasureValue> map) {
        try {
            if (null != map) {
                Set<String> keys = map.keySet();
                StringBuilder builder = new StringBuilder();
                for (String key : keys) {
                    MeasureValue value = map.get(key);
                    // Null measures are skipped, so a map whose only value is null yields an empty
                    // string.
                    if (value != null) {
                        builder.append(key + ":" + value.getValue() + "|");
                    }
                }
                if (builder.length() > 0) {
                    return builder.substring(0, builder.length() - 1);
                } else {
                    return "";
                }
            }
        } catch (Exception ex) {
            return "";
        }

        return "";
    }
}
