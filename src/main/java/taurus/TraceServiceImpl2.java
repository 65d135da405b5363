/*
 * Fans every tracing call out to the TraceApi implementations resolved from the "traceImpl" config
 * slot, skipping null entries. Some calls also feed TraceDataManager for local totals:
 * commitCount, commitCounter, trackFail and trackDebugEvent each record before forwarding.
 * reportError registers an error code in TagSetStore, and trackFail then drops any failure whose
 * error_code is registered for the same module and event. The constructor resolves the
 * implementations, schedules launch reporting on the main thread, passes device attributes to each
 * implementation's initialize, and starts TraceDataManager.
 */
package taurus;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.dinggov.util.DeviceUtil;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.taurus.android.trace.inter.model.TraceModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@RegisterContainer(value = "traceImplContainer")
public class TraceServiceImpl2 implements RawConfigHolder, TraceApi {
    /**
     * Field initializers run before the constructor body, so rawConfig is already set when
     * initTraceImpls calls loadTraceImpls; it stays null if ConfigManager2 has no instance.
     */
    private RawConfig rawConfig = ConfigManager2.getInstance() == null ? null : ConfigManager2.getInstance().getRawConfig("traceImplContainer");
    /**
     * Replaced in initTraceImpls by the resolved list, or by a new empty synchronized list when
     * resolution returns null.
     */
    private List<TraceApi> traceImpls = Collections.synchronizedList(new ArrayList());
    /**
     * Filled only after initialize succeeds in initCommonAttributes.
     */
    private HashMap<String, String> commonAttributes = new HashMap<>();

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    /**
     * Order matters: implementations must be resolved before initCommonAttributes, because that
     * step calls initialize on each of them.
     */
    public TraceServiceImpl2(Map<String, String> commonAttributes) {
        initTraceImpls();
        scheduleStartup();
        initCommonAttributes(commonAttributes);
        TraceDataManager.getInstance().init();
    }

    /**
     * Resolves the slot's entries as TraceApi from rawConfig; called from initTraceImpls during
     * construction.
     */
    @Slot(value = "traceImpl", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public List loadTraceImpls() {
        return SlotResolver.resolveList(this.rawConfig, "traceImpl", this, "", TraceApi.class);
    }

    @Override
    public void setPageName(Object page, String pageName) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.setPageName(page, pageName);
            }
        }
    }

    @Override
    public void updatePageName(Object pageName) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.updatePageName(pageName);
            }
        }
    }

    @Override
    public void updatePageProperties(Object page, Map<String, String> params) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.updatePageProperties(page, params);
            }
        }
    }

    @Override
    public void onPageAppear(Object pageName) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.onPageAppear(pageName);
            }
        }
    }

    @Override
    public void onPageDisappear(Object pageName) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.onPageDisappear(pageName);
            }
        }
    }

    @Override
    public void onLogin(String userName, String userId) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.onLogin(userName, userId);
            }
        }
    }

    @Override
    public void updateUserAccount(String userName, String userId) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.updateUserAccount(userName, userId);
            }
        }
    }

    @Override
    public void trackCustomEvent(String pageName, String controlName, Map<String, String> properties) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.trackCustomEvent(pageName, controlName, properties);
            }
        }
    }

    /**
     * A null map becomes an empty one, and the KPI name is forwarded as the control name of a
     * custom event with no page name.
     */
    @Override
    public void reportInfo(String kpiName, Map<String, String> kvs) {
        if (kvs == null) {
            kvs = new HashMap<>(0);
        }
        trackCustomEvent(null, kpiName, kvs);
    }

    @Override
    public void trackClick(String pageName, String controlName, Map<String, String> properties) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.trackClick(pageName, controlName, properties);
            }
        }
    }

    /**
     * Used as a main-looper idle handler. It reports a cold launch if an activity is on top at the
     * first idle after the delay, and returns false so the handler is removed after running once.
     */
    private boolean checkForegroundState() {
        if (!(AppStateTracker.getInstance().getTopActivity() == null || AppStateTracker.getInstance().getTopActivity().get() == null)) {
            reportLaunch(true);
        }
        return false;
    }

    private void scheduleIdleCheck() {
        // Looper.myQueue needs the calling thread's looper; scheduleStartup posts this to the main
        // handler, so the handler is added to the main queue.
        Looper.myQueue().addIdleHandler(() -> checkForegroundState());
    }

    private void registerAppStateListener() {
        AppStateTracker.getInstance().addAppStateListener(new AppStateTracker.AppStateListener() {

            @Override
            public void onAppForeground() {
                // Every return to the foreground is reported as a launch that is not cold.
                TraceServiceImpl2.this.reportLaunch(false);
            }

            @Override
            public void onAppBackground() {
            }
        });
    }

    private void initTraceImpls() {
        this.traceImpls = loadTraceImpls();
        if (this.traceImpls == null) {
            this.traceImpls = Collections.synchronizedList(new ArrayList());
        }
        // Removes implementations whose isAvailable returns false; null entries are kept and
        // skipped by every forwarding loop. Removal goes through the iterator, so the list
        // returned by the slot must support remove.
        if (this.traceImpls.size() > 0) {
            Iterator<TraceApi> listIterator = this.traceImpls.listIterator();
            while (listIterator.hasNext()) {
                TraceApi next = listIterator.next();
                if (next != null && !next.isAvailable()) {
                    listIterator.remove();
                }
            }
        }
    }

    @Override
    public void commitCount(String module, String kpiName, long count, Map<String, String> args) {
        // The count is recorded as runtime: successCount rises by one and successRuntime by count,
        // so commitCount with 3 and then 4 leaves successRuntime 7.
        TraceDataManager.getInstance().recordSuccessWithRuntime(module, kpiName, count, args);
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.commitCount(module, kpiName, count, args);
            }
        }
    }

    @Override
    public void commitCounter(String module, String kpiName, Map<String, Long> counters, Map<String, String> args) {
        // Recorded before forwarding; a null counters map records nothing locally but is still
        // forwarded.
        TraceDataManager.getInstance().recordSuccessValues(module, kpiName, counters, args);

        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.commitCounter(module, kpiName, counters, args);
            }
        }
    }

    @Override
    public void reportEvent(int eventId, String eventName, String eventType, Map<String, String> params) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.reportEvent(eventId, eventName, eventType, params);
            }
        }
    }

    @Override
    public void trackBizEvent(String action, String bizType, Map<String, String> params) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.trackBizEvent(action, bizType, params);
            }
        }
    }

    @Override
    public void reportStatus(String module, String kpiName, String errorCode, String errorMessage) {
        // Both values go into a fresh map, so trackFail's filter sees this errorCode; a null
        // errorCode bypasses the filter.
        Map<String, String> args = new HashMap<>(2);
        args.put("error_code", errorCode);
        args.put("error_message", errorMessage);
        trackFail(module, kpiName, args);
    }

    @Override
    public void reportStatusWithArgs(String module, String kpiName, String errorCode, String errorMessage, Map<String, String> extra) {
        // A supplied extra map is modified in place: error_code and error_message overwrite any
        // existing values in the caller's map.
        if (extra == null) {
            extra = new HashMap<>(2);
        }
        extra.put("error_code", errorCode);
        extra.put("error_message", errorMessage);
        trackFail(module, kpiName, extra);
    }

    @Override
    public void reportError(String module, String kpiName, String errorCode) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.reportError(module, kpiName, errorCode);
            }
        }
        // Registering the code means later trackFail calls carrying this code for the same module
        // and KPI are dropped before they reach TraceDataManager or any implementation.
        TagSetStore.addTag(module, kpiName, errorCode);
    }

    @Override
    public void reportModel(TraceModel traceModel) {
        if (traceModel != null) {
            for (TraceApi traceApi : this.traceImpls) {
                if (traceApi != null) {
                    traceApi.reportModel(traceModel);
                }
            }
        }
    }

    @Override
    public void trackFail(String module, String kpiName, Map<String, String> args) {
        String errorCode = null;
        if (args != null) {
            errorCode = args.get("error_code");
        }
        // Error codes registered for this event are dropped
        if (errorCode != null && TagSetStore.getTags(module, kpiName).contains(errorCode)) {
            TaurusLogger.error("trace.", "TraceServiceImpl", "errorCode is filtered:" + module + "-" + kpiName + "-" + errorCode);
            return;
        }
        if (args == null) {
            args = new HashMap<>(2);
        }
        // TraceDataManager receives its own HashMap copy, while the implementations get the
        // original args map.
        TraceDataManager.getInstance().recordFailure(module, kpiName, new HashMap(args));

        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.trackFail(module, kpiName, args);
            }
        }
    }

    @Override
    public void traceData(TraceData2 traceData) {
        if (traceData != null) {
            for (TraceApi traceApi : this.traceImpls) {
                if (traceApi != null) {
                    traceApi.traceData(traceData);
                }
            }
        }
    }

    @Override
    public void setGlobalProperty(String key, String value) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.setGlobalProperty(key, value);
            }
        }
    }

    @Override
    public final void setGlobalProps(Map<String, String> globalProperties) {
        // Global properties travel as a TraceData2 tagged "crash" through traceData, so a null map
        // is still forwarded.
        TraceData2 traceData = new TraceData2();
        traceData.tag = "crash";
        traceData.params = globalProperties;
        traceData(traceData);
    }

    @Override
    public final void trackAlertEvent(String action, String bizType, Map<String, String> params) {
        TraceData2 traceData = new TraceData2();
        traceData.tag = "monitor";
        traceData.category = "performance";
        traceData.action = action;
        traceData.label = bizType;
        traceData.params = params;
        traceData(traceData);
    }

    @Override
    public boolean isAvailable() {
        // initTraceImpls drops entries whose isAvailable is false, so an instance of this class
        // listed in the slot would be removed from the list.
        return false;
    }

    @Override
    public void trackDebugEvent(String action, String bizType, Map<String, String> params) {
        // Local recording needs a non-null map, because recordSuccess reads eventSubType from it
        // first.
        if (params == null) {
            params = new HashMap<>(0);
        }
        TraceDataManager.getInstance().recordSuccess(action, bizType, params);
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.trackDebugEvent(action, bizType, params);
            }
        }
    }

    @Override
    public void initialize(Map<String, String> initParams) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.initialize(initParams);
            }
        }
    }

    private void scheduleStartup() {
        // The idle check is queued 3000 ms after construction, and the listener registration is
        // posted without delay, so both a cold launch and later warm launches can be reported.
        ThreadPool.getMainHandler().postDelayed(() -> scheduleIdleCheck(), 3000);
        ThreadPool.getMainHandler().post(() -> registerAppStateListener());
    }

    private void initCommonAttributes(Map<String, String> extraAttributes) {
        String systemAbi;
        // systemAbiNum is "64" when the ABI string contains "64" and "32" otherwise:
        // "arm64-v8a,armeabi-v7a" gives "64", and "armeabi-v7a" gives "32". A missing cpu or an
        // exception leaves the ABI empty, which gives "32".
        String systemAbiNum = "32";
        try {
            if (DeviceInfo.getInstance().cpu != null) {
                systemAbi = DeviceInfo.getInstance().cpu.supportedAbis;
            } else {
                systemAbi = "";
            }
        } catch (Exception e) {
            systemAbi = "";
        }
        if (!TextUtils.isEmpty(systemAbi) && systemAbi.contains("64")) {
            systemAbiNum = "64";
        }
        HashMap attributes = new HashMap();
        attributes.put("systemAbi", systemAbi);
        attributes.put("systemAbiNum", systemAbiNum);

        // Stored as the string "true" or "false"; the version entries are added only when it is
        // true.
        attributes.put("isHarmonyOS", DeviceUtil.isHarmony() + "");

        if (DeviceUtil.isHarmony()) {
            attributes.put("HarmonyOSVersion", DeviceUtil.getHarmonyPlatformVersion());
            attributes.put("HarmonyOSDisplayVersion", DeviceUtil.getDisplayVersion());
        }

        try {
            if (extraAttributes != null) {
                // Extra attributes are added last, so a caller's value replaces a computed one
                // under the same key. Both branches call initialize on the implementations, and
                // commonAttributes is filled only if that call does not throw.
                attributes.putAll(extraAttributes);
                initialize(attributes);
            } else {
                initialize(attributes);
            }
            this.commonAttributes.putAll(attributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportLaunch(boolean cold) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.reportLaunch(cold);
            }
        }
    }
}
