/*
 * Static entry point for tracing. Each method looks up the TraceApi service from TaurusSdk on
 * every call and forwards the arguments, so callers need no reference to a backend. When no
 * service is registered, the call is dropped without error and nothing is queued. Overloads
 * without a map pass null, reportStatus is routed to reportStatusWithArgs, and reportModels loops
 * over reportModel.
 */
package taurus;

import com.alibaba.taurus.android.trace.inter.model.TraceModel;

import java.util.List;
import java.util.Map;

/**
 * Trace 的所有外观。
 */
public class TraceFacade {


    /**
     * 设置全局的property
     *
     * @param globalProperties
     */
    public static void setGlobalProps(Map<String, String> globalProperties) {
        // The facade keeps no reference to the service, so each call uses whatever TaurusSdk
        // returns at that moment.
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        if (traceApi != null) {
            traceApi.setGlobalProps(globalProperties);
        }
    }

    public static void reportInfo(String kpiName, Map<String, String> kvs) {
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        if (traceApi != null) {
            traceApi.reportInfo(kpiName, kvs);
        }
    }

    /**
     * eventId is passed through untouched; UtTraceImpl uses it as the tracker event id and
     * prefixes a non-empty eventName with "Page_".
     */
    public static void reportEvent(int eventId, String eventName, String eventType, Map<String, String> params) {
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        if (traceApi != null) {
            traceApi.reportEvent(eventId, eventName, eventType, params);
        }
    }

    public static void reportStatusWithArgs(String module, String kpiName, String status, String args, Map<String, String> extra) {
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        if (traceApi != null) {
            // Arguments travel by position: status and args fill the third and fourth slots, which
            // AbstractTraceAdapter names status and needPeak. That method is final and empty, so
            // UtTraceImpl sends nothing for this call.
            traceApi.reportStatusWithArgs(module, kpiName, status, args, extra);
        }
    }

    public static void onPageAppear(Object page) {
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        if (traceApi != null) {
            traceApi.onPageAppear(page);
        }
    }

    public static void onPageDisappear(Object page) {
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        if (traceApi != null) {
            traceApi.onPageDisappear(page);
        }
    }

    public static void trackDebugEvent(String action, String bizType, Map<String, String> params) {
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        if (traceApi != null) {
            traceApi.trackDebugEvent(action, bizType, params);
        }
    }

    /**
     * TraceCounterReporter sends its periodic counters through here, with the alarm key as action
     * and the trimmed sub type as bizType.
     */
    public static void trackBizEvent(String action, String bizType, Map<String, String> params) {
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        if (traceApi != null) {
            traceApi.trackBizEvent(action, bizType, params);
        }
    }

    /**
     * A success report: status "success" with no args, extra passed on as given.
     */
    public static void reportSuccessWithArgs(String module, String kpiName, Map<String, String> extra) {
        reportStatusWithArgs(module, kpiName, "success", null, extra);
    }

    public static void reportError(String module, String kpiName, String args) {
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        if (traceApi != null) {
            traceApi.reportError(module, kpiName, args);
        }
    }

    public static void reportStatus(String module, String kpiName, String status, String args) {
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        if (traceApi != null) {
            // Routed to reportStatusWithArgs with a null extra map, so TraceApi.reportStatus
            // itself is never reached through the facade.
            traceApi.reportStatusWithArgs(module, kpiName, status, args, null);
        }
    }

    public static void commitCount(String module, String kpiName, long count) {
        // Passes null args; only the four-argument overload performs the lookup.
        commitCount(module, kpiName, count, null);
    }

    public static void commitCounter(String module, String kpiName, Map<String, Long> counters) {
        // Same pattern as commitCount: null args, with the lookup done in the four-argument
        // overload.
        commitCounter(module, kpiName, counters, null);
    }

    public static void commitCount(String module, String kpiName, long count, Map<String, String> args) {
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        if (traceApi != null) {
            traceApi.commitCount(module, kpiName, count, args);
        }
    }

    public static void commitCounter(String module, String kpiName, Map<String, Long> counters, Map<String, String> args) {
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        if (traceApi != null) {
            traceApi.commitCounter(module, kpiName, counters, args);
        }
    }

    public static void setPageName(Object page, String pageName) {
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        if (traceApi != null) {
            // UtTraceImpl adds the "Page_" prefix itself, so callers pass the bare name.
            traceApi.setPageName(page, pageName);
        }
    }

    public static void updateUserAccount(String userName, String userId) {
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        if (traceApi != null) {
            traceApi.updateUserAccount(userName, userId);
        }
    }

    public static void updatePageProperties(Object page, Map<String, String> params) {
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        if (traceApi != null) {
            traceApi.updatePageProperties(page, params);
        }
    }

    public static void setGlobalProperty(String key, String value) {
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        if (traceApi != null) {
            // UtTraceImpl drops this call while its enabled flag is false, so properties set
            // before its initialization succeeds are lost rather than held.
            traceApi.setGlobalProperty(key, value);
        }
    }

    public static void trackClick(String pageName, String controlName) {
        // Null properties are allowed; UtTraceImpl replaces them with an empty map before sending.
        trackClick(pageName, controlName, null);
    }

    public static void trackClick(String pageName, String controlName, Map<String, String> properties) {
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        if (traceApi != null) {
            traceApi.trackClick(pageName, controlName, properties);
        }
    }

    public static void trackCustomEvent(String pageName, String controlName, Map<String, String> properties) {
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        if (traceApi != null) {
            traceApi.trackCustomEvent(pageName, controlName, properties);
        }
    }

    public static void trackFail(String logType, String logMsg, Map<String, String> logExtra) {
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        if (traceApi != null) {
            // UtTraceImpl adds event_type and monitorType keys, and entries in logExtra with those
            // names replace them.
            traceApi.trackFail(logType, logMsg, logExtra);
        }
    }

    public static void updatePageName(Object page) {
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        if (traceApi != null) {
            traceApi.updatePageName(page);
        }
    }

    public static void reportModel(TraceModel model) {
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        if (traceApi != null) {
            // UtTraceImpl does not override reportModel, so with it as the service this reaches
            // AbstractTraceAdapter's empty default.
            traceApi.reportModel(model);
        }
    }

    public static void reportModels(List<TraceModel> models) {
        // A null or empty list returns before any lookup. Otherwise the service is fetched once
        // and each model is forwarded in list order, null elements included.
        if (models != null && models.size() != 0) {
            TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
            if (traceApi != null) {
                for (TraceModel model : models) {
                    traceApi.reportModel(model);
                }
            }
        }
    }

    public static void traceData(TraceData2 traceData) {
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        if (traceApi != null) {
            // With UtTraceImpl as the service this only writes a log line; the data itself is not
            // sent.
            traceApi.traceData(traceData);
        }
    }


}
