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

/**
 * Fans every TraceApi call out to the configured implementations and keeps local counters through
 * TraceDataManager for counts, counters, failures and debug events.
 */
@RegisterContainer(value = "traceImplContainer")
public class TraceServiceImpl2 implements RawConfigHolder, TraceApi {
    /**
     * Field initializers run before the constructor body, so rawConfig is already set when
     * initTraceImpls resolves the slot. It is null when no ConfigManager2 instance exists.
     */
    private RawConfig rawConfig = ConfigManager2.getInstance() == null ? null : ConfigManager2.getInstance().getRawConfig("traceImplContainer");
    private List<TraceApi> traceImpls = Collections.synchronizedList(new ArrayList());
    private HashMap<String, String> commonAttributes = new HashMap<>();

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    public TraceServiceImpl2(Map<String, String> commonAttributes) {
        // Implementations must be loaded first so that initialize in initCommonAttributes reaches
        // them.
        initTraceImpls();
        scheduleStartup();
        initCommonAttributes(commonAttributes);
        TraceDataManager.getInstance().init();
    }

    @Slot(value = "traceImpl", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public List loadTraceImpls() {
        return SlotResolver.resolveList(this.rawConfig, "traceImpl", this, "", TraceApi.class);
    }

    @Override
    public void setPageName(Object obj, String str) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.setPageName(obj, str);
            }
        }
    }

    @Override
    public void updatePageName(Object obj) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.updatePageName(obj);
            }
        }
    }

    @Override
    public void updatePageProperties(Object obj, Map<String, String> map) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.updatePageProperties(obj, map);
            }
        }
    }

    @Override
    public void onPageAppear(Object obj) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.onPageAppear(obj);
            }
        }
    }

    @Override
    public void onPageDisappear(Object obj) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.onPageDisappear(obj);
            }
        }
    }

    @Override
    public void onLogin(String str, String str2) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.onLogin(str, str2);
            }
        }
    }

    @Override
    public void updateUserAccount(String str, String str2) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.updateUserAccount(str, str2);
            }
        }
    }

    @Override
    public void trackCustomEvent(String str, String str2, Map<String, String> map) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.trackCustomEvent(str, str2, map);
            }
        }
    }

    @Override
    public void reportInfo(String str, Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>(0);
        }
        trackCustomEvent(null, str, map);
    }

    @Override
    public void trackClick(String str, String str2, Map<String, String> map) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.trackClick(str, str2, map);
            }
        }
    }

    private boolean checkForegroundState() {
        if (!(AppStateTracker.getInstance().getTopActivity() == null || AppStateTracker.getInstance().getTopActivity().get() == null)) {
            // true marks the launch seen by the one-off idle check. Later foreground transitions
            // report false.
            reportLaunch(true);
        }
        return false;
    }

    private void scheduleIdleCheck() {
        // An IdleHandler that returns false is removed after one run. The foreground check
        // therefore fires once, at the first idle moment after the 3 s delay.
        Looper.myQueue().addIdleHandler(() -> checkForegroundState());
    }

    private void registerAppStateListener() {
        AppStateTracker.getInstance().addAppStateListener(new AppStateTracker.AppStateListener() {

            @Override
            public void onAppForeground() {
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
        if (this.traceImpls.size() > 0) {
            // Drops implementations that report themselves unavailable. null entries stay in the
            // list and are skipped at each dispatch. This class returns false, so an instance of
            // it is never kept as its own delegate.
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
    public void commitCount(String str, String str2, long j, Map<String, String> map) {
        TraceDataManager.getInstance().recordSuccessWithRuntime(str, str2, j, map);
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.commitCount(str, str2, j, map);
            }
        }
    }

    @Override
    public void commitCounter(String str, String str2, Map<String, Long> map, Map<String, String> map2) {
        // A null counter map skips local counting but is still forwarded to the implementations.
        TraceDataManager.getInstance().recordSuccessValues(str, str2, map, map2);

        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.commitCounter(str, str2, map, map2);
            }
        }
    }

    @Override
    public void reportEvent(int i, String str, String str2, Map<String, String> map) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.reportEvent(i, str, str2, map);
            }
        }
    }

    @Override
    public void trackBizEvent(String str, String str2, Map<String, String> map) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.trackBizEvent(str, str2, map);
            }
        }
    }

    @Override
    public void reportStatus(String str, String str2, String str3, String str4) {
        Map<String, String> hashMap = new HashMap<>(2);
        hashMap.put("error_code", str3);
        hashMap.put("error_message", str4);
        trackFail(str, str2, hashMap);
    }

    @Override
    public void reportStatusWithArgs(String str, String str2, String str3, String str4, Map<String, String> map) {
        // The caller's map is modified in place, so it keeps error_code and error_message
        // afterwards.
        if (map == null) {
            map = new HashMap<>(2);
        }
        map.put("error_code", str3);
        map.put("error_message", str4);
        trackFail(str, str2, map);
    }

    @Override
    public void reportError(String str, String str2, String str3) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.reportError(str, str2, str3);
            }
        }
        // Registered after the implementations are notified. Later trackFail calls with the same
        // event and error code are dropped.
        TagSetStore.addTag(str, str2, str3);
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
    public void trackFail(String str, String str2, Map<String, String> map) {
        String str3 = null;
        if (map != null) {
            str3 = map.get("error_code");
        }
        // Error codes registered for this event are dropped
        if (str3 != null && TagSetStore.getTags(str, str2).contains(str3)) {
            TaurusLogger.error("trace.", "TraceServiceImpl", "errorCode is filtered:" + str + "-" + str2 + "-" + str3);
            return;
        }
        if (map == null) {
            map = new HashMap<>(2);
        }
        // The copy goes to the local counters because recordFailure merges it into the stored
        // args. The implementations receive the original map.
        TraceDataManager.getInstance().recordFailure(str, str2, new HashMap(map));

        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.trackFail(str, str2, map);
            }
        }
    }

    @Override
    public void traceData(TraceData2 traceData2) {
        if (traceData2 != null) {
            for (TraceApi traceApi : this.traceImpls) {
                if (traceApi != null) {
                    traceApi.traceData(traceData2);
                }
            }
        }
    }

    @Override
    public void setGlobalProperty(String str, String str2) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.setGlobalProperty(str, str2);
            }
        }
    }

    @Override
    public final void setGlobalProps(Map<String, String> map) {
        TraceData2 traceData = new TraceData2();
        traceData.tag = "crash";
        traceData.params = map;
        traceData(traceData);
    }

    @Override
    public final void trackAlertEvent(String str, String str2, Map<String, String> map) {
        TraceData2 traceData = new TraceData2();
        traceData.tag = "monitor";
        traceData.category = "performance";
        traceData.action = str;
        traceData.label = str2;
        traceData.params = map;
        traceData(traceData);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void trackDebugEvent(String str, String str2, Map<String, String> map) {
        // recordSuccess reads from the map without a null check, so null is replaced first.
        if (map == null) {
            map = new HashMap<>(0);
        }
        TraceDataManager.getInstance().recordSuccess(str, str2, map);
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.trackDebugEvent(str, str2, map);
            }
        }
    }

    @Override
    public void initialize(Map<String, String> map) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.initialize(map);
            }
        }
    }

    private void scheduleStartup() {
        // The idle check waits 3000 ms. The listener is registered on the next main-loop pass.
        ThreadPool.getMainHandler().postDelayed(() -> scheduleIdleCheck(), 3000);
        ThreadPool.getMainHandler().post(() -> registerAppStateListener());
    }

    private void initCommonAttributes(Map<String, String> map) {
        String str;
        String str2 = "32";
        try {
            if (DeviceInfo.getInstance().cpu != null) {
                str = DeviceInfo.getInstance().cpu.supportedAbis;
            } else {
                str = "";
            }
        } catch (Exception e) {
            str = "";
        }
        // Any ABI containing "64" counts as 64-bit; for example, "arm64-v8a" gives "64" and
        // "armeabi-v7a" gives "32". A missing or failing ABI lookup leaves "32".
        if (!TextUtils.isEmpty(str) && str.contains("64")) {
            str2 = "64";
        }
        HashMap hashMap = new HashMap();
        hashMap.put("systemAbi", str);
        hashMap.put("systemAbiNum", str2);

        hashMap.put("isHarmonyOS", DeviceUtil.isHarmony() + "");

        if (DeviceUtil.isHarmony()) {
            hashMap.put("HarmonyOSVersion", DeviceUtil.getHarmonyPlatformVersion());
            hashMap.put("HarmonyOSDisplayVersion", DeviceUtil.getDisplayVersion());
        }

        try {
            if (map != null) {
                // Entries passed by the caller override the device-derived ones with the same key.
                hashMap.putAll(map);
                initialize(hashMap);
            } else {
                initialize(hashMap);
            }
            // Reached only if initialize did not throw, so commonAttributes stays empty after a
            // failure.
            this.commonAttributes.putAll(hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportLaunch(boolean z) {
        for (TraceApi traceApi : this.traceImpls) {
            if (traceApi != null) {
                traceApi.reportLaunch(z);
            }
        }
    }
}
