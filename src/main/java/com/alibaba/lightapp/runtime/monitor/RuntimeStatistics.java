package com.alibaba.lightapp.runtime.monitor;

import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetTemplateItem;

import java.util.HashMap;
import java.util.Map;

import taurus.UserTracker;

/**
 * Monitor points of the light app runtime, committed to the "STATISTICS" artifact under the
 * module "lightapp_runtime". Nothing is committed while no statistics artifact is registered.
 */
public class RuntimeStatistics {

    private static final String MODULE = "lightapp_runtime";

    private RuntimeStatistics() {
    }

    /**
     * One DinamicX template read from a mini widget's package: success when data came back,
     * otherwise a failure with the error (or "no data").
     */
    public static void commitDXDownload(String url, MiniDXWidgetTemplateItem item, byte[] data, String error) {
        Statistics statistics = UserTracker.getStatistics();
        if (statistics == null) {
            return;
        }
        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("url", url);
        dimensions.put("appId", item == null ? null : item.ddMiniWidgetAppId);
        dimensions.put("name", item == null ? null : item.ddMiniWidgetName);
        dimensions.put("version", item == null ? null : item.ddMiniWidgetVersion);
        dimensions.put("result", data != null ? "success" : "fail");
        dimensions.put("error", error != null ? error : (data == null ? "no data" : null));
        Map<String, Double> measures = new HashMap<>();
        measures.put("size", (double) (data == null ? 0 : data.length));
        statistics.commitStatEvent(MODULE, "dx_download", dimensions, measures);
    }

    /** One check of the Ariver container's state: its result code and the message code. */
    public static void commitAriverContainerStatusCheck(String result, String message) {
        Statistics statistics = UserTracker.getStatistics();
        if (statistics == null) {
            return;
        }
        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("result", result);
        dimensions.put("message", message);
        statistics.commitStatEvent(MODULE, "ariver_container_check", dimensions, new HashMap<String, Double>());
    }
}
