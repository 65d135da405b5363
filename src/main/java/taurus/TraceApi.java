/*
 * Contract that every trace backend fulfils. TraceFacade looks up the registered implementation
 * through TaurusSdk and forwards each call to it. AbstractTraceAdapter gives empty defaults, and
 * UtTraceImpl sends events to its tracker.
 */
package taurus;

import com.alibaba.taurus.android.trace.inter.model.TraceModel;

import java.util.Map;

public interface TraceApi {

    /**
     * UtTraceImpl reads "channel_list", "isHarmonyOS", "HarmonyOSVersion",
     * "HarmonyOSDisplayVersion", "systemAbi" and "systemAbiNum" from this map.
     */
    void initialize(Map<String, String> initParams);

    void reportLaunch(boolean cold);

    /**
     * Only isAvailable has no default in AbstractTraceAdapter; UtTraceImpl calls it before
     * initializing its tracker.
     */
    boolean isAvailable();

    /**
     * 更新用户信息
     */
    void onLogin(String userName, String userId);

    /**
     * 更新用户信息
     */
    void updateUserAccount(String userName, String userId);


    void traceData(TraceData2 traceData);

    void trackCustomEvent(String pageName, String controlName, Map<String, String> properties);



    void trackFail(String logType, String logMsg, Map<String, String> logExtra);

    void trackClick(String pageName, String controlName, Map<String, String> properties);


    void reportModel(TraceModel model);


    void reportEvent(int eventId, String eventName, String eventType, Map<String, String> params);


    /**
     * Implementations and TraceFacade use other parameter names here; arguments travel by
     * position, so keep the order when adding a caller.
     */
    void reportStatusWithArgs(String kpiGroup, String kpiName, String stopTrace, String valueType, Map<String, String> extra);


    /**
     * 设置一个全局的属性。
     */
    void setGlobalProperty(String key, String value);


    void setPageName(Object page, String pageName);

    void onPageAppear(Object pageName);

    void onPageDisappear(Object pageName);

    void trackBizEvent(String action, String bizType, Map<String, String> params);

    void trackDebugEvent(String action, String bizType, Map<String, String> params);

    void trackAlertEvent(String action, String bizType, Map<String, String> params);


    void updatePageName(Object pageName);


    /**
     * 更新页面属性
     */
    void updatePageProperties(Object page, Map<String, String> params);


    /**
     * 设置全局的property
     */
    void setGlobalProps(Map<String, String> globalProperties);


    void reportInfo(String kpiName, Map<String, String> kvs);


    void commitCount(String module, String kpiName, long count, Map<String, String> args);


    void commitCounter(String module, String kpiName, Map<String, Long> counters, Map<String, String> args);


    void reportError(String module, String kpiName, String args);

    /**
     * TraceFacade.reportStatus does not call this method; it forwards to reportStatusWithArgs with
     * a null extra map.
     */
    void reportStatus(String module, String kpiName, String status, String args);
}
