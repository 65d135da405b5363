/*
 * Sends trace calls to the UtTracker SDK. initialize first asks isAvailable whether a host and an
 * app key are configured and the "use_ut_monitor" switch is on. It then runs initUtSdk, which
 * starts the tracker and sets the public enabled flag, and addDeviceInfo, which records device and
 * user properties. Every sending method checks enabled first, so calls made before a successful
 * init, or after a failed one, are dropped. Pages, the user account and global properties go to
 * UtPageTracker, UtTracker and UtPropertySetter; events are built as UtEvent objects and sent
 * through UtTracker.getInstance().
 */
package taurus;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.dinggov.util.DeviceUtil;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.config.ConfigService;

import java.util.HashMap;
import java.util.Map;

@RegisterPlugin(value = "utTraceImpl")
public class UtTraceImpl extends AbstractTraceAdapter {

    /**
     * Set only by initUtSdk: true once the tracker has started without an exception, false when
     * setup is skipped or throws.
     */
    public boolean enabled = false;


    @Override
    public void initialize(Map<String, String> initParams) {
        try {
            // Order matters: initUtSdk must set enabled before addDeviceInfo runs, because its
            // setGlobalProperty and trackBizEvent calls return early while enabled is false.
            if (isAvailable()) {
                initUtSdk(initParams);
                addDeviceInfo(initParams);
                TaurusLogger.info(TAG, TAG_TRACE_IMPL, "UT init success");
            }
        } catch (Exception e) {
            TaurusLogger.info(TAG, TAG_TRACE_IMPL, "UT init success" + e.getMessage());
        }
    }

    private void initUtSdk(Map<String, String> initParams) {
        try {
            Application application = TaurusManager.getApplication();
            String atmHost = TaurusManager.getApplication().getResources().getString(ResourceIds7.StringIds.atm_host);
            // The app key and secret are looked up in StringStore using the resource strings as
            // keys, whereas the host is the resource value itself.
            StringStore stringStore = TaurusSdk.getService(StringStore.class);
            final String iUtAppKey = stringStore.getString(TaurusManager.getApplication().getResources().getString(ResourceIds7.StringIds.ut_app_key));
            String iUtAppSecret = stringStore.getString(TaurusManager.getApplication().getResources().getString(ResourceIds7.StringIds.ut_app_secret));
            // A null or empty secret becomes "", so init always receives a non-null string.
            if (TextUtils.isEmpty(iUtAppSecret)) {
                iUtAppSecret = "";
            }
            
            // Skipped only when both host and key are empty; when this is reached from initialize,
            // isAvailable has already required both to be present.
            if (TextUtils.isEmpty(atmHost) && TextUtils.isEmpty(iUtAppKey)) {
                enabled = false;
                return;
            }
            
            String deviceId = AppUtils2.getDeviceId(TaurusManager.getApplication());
            // initParams must be non-null here; if it is null, the exception is caught below and
            // the instance stays disabled.
            String channelList = initParams.get("channel_list");
            UtTracker.setAtmHost(application, atmHost);
            UtTracker.init(application, iUtAppKey, iUtAppSecret, deviceId, channelList);
            UtTracker.setDebug(TaurusManager.isDebug());
            enabled = true;
        } catch (Exception e) {
            enabled = false;
            e.printStackTrace();
        }
    }


    private void addDeviceInfo(Map<String, String> initParams) {
        if (!enabled) {
            return;
        }
        // Always set, possibly to null when initParams has no such entry; the two version
        // properties follow only on a HarmonyOS device.
        setGlobalProperty("isHarmonyOS", initParams.get("isHarmonyOS"));

        //是鸿蒙系统才上报
        if (DeviceUtil.isHarmony()) {
            setGlobalProperty("HarmonyOSVersion", initParams.get("HarmonyOSVersion"));
            setGlobalProperty("HarmonyOSDisplayVersion", initParams.get("HarmonyOSDisplayVersion"));
        }

        // The ABI values go out as one biz event rather than as global properties; enabled is
        // already true at this point, so trackBizEvent does not drop it.
        HashMap<String, String> map = new HashMap<>();
        map.put("systemAbi", initParams.get("systemAbi"));
        map.put("systemAbiNum", initParams.get("systemAbiNum"));
        map.put("monitorType", "performance");
        trackBizEvent("device_info", "device_info_abi", map);
        // If a session is already logged in at init, its account and tenant id are pushed now,
        // without waiting for onLogin.
        if (SessionManager.getInstance().isLoggedIn()) {
            UserInfo currentUser = SessionManager.getInstance().getCurrentUser();
            if (currentUser != null) {
                String account = currentUser.account;
                String userId = currentUser.userId;
                UtTracker.updateUserAccount(account, userId);
                setGlobalProperty("ding_tenantid", SessionManager.getInstance().getRealmId());
            }
        }
    }



    @Override
    public void onPageAppear(Object page) {
        if (!enabled) {
            return;
        }
        UtPageTracker.getInstance().pageAppear(page);
    }

    @Override
    public void onPageDisappear(Object page) {
        if (!enabled) {
            return;
        }
        UtPageTracker.getInstance().pageDisappear(page);
    }

    @Override
    public void updatePageName(Object page) {
        if (!enabled) {
            return;
        }
        UtPageTracker.getInstance().updatePageName(page);
    }

    @Override
    public void onLogin(String userName, String userId) {
        // No enabled check is needed here, because both callees check it themselves.
        updateUserAccount(userName, userId);
        reportLogin();
    }

    @Override
    public void reportLaunch(boolean cold) {
        if (!enabled) {
            return;
        }
        // 每次启动告诉服务器 1012 标记
        Map<String, String> trackMap = new HashMap<>(1);
        // A cold start sends "cold_launch" and anything else sends "hot_launch"; the event carries
        // "active" in both name fields.
        trackMap.put("launch_status", cold ? "cold_launch" : "hot_launch");
        try {
            UtEvent utEvent = new UtEvent(Integer.parseInt("1012"), "active", "active", trackMap);
            UtTracker.getInstance().send(utEvent);
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable(TAG, TAG_TRACE_IMPL, "reportLaunch:", e);
        }
    }

    @Override
    public void updatePageProperties(Object page, Map<String, String> properties) {
        if (!enabled) {
            return;
        }
        UtPageTracker.getInstance().updatePageProperties(page, properties);
    }

    @Override
    public void trackBizEvent(String action, String bizType, Map<String, String> params) {
        if (!enabled) {
            return;
        }
        try {
            // Every biz event uses this one event id. action and bizType fill the name fields, and
            // params are sent as given, null included.
            UtEvent utEvent = new UtEvent(Integer.parseInt("65505"), action, bizType, params);
            UtTracker.getInstance().send(utEvent);
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable(TAG, TAG_TRACE_IMPL, "reportCustomBizEvent:", e);
        }
    }

    /**
     * 是否有效
     */
    @Override
    public boolean isAvailable() {
        String atmHost = TaurusManager.getApplication().getResources().getString(ResourceIds7.StringIds.atm_host);
        String iUtAppKey = TaurusSdk.getService(StringStore.class).getString(TaurusManager.getApplication().getResources().getString(ResourceIds7.StringIds.ut_app_key));
        // Both the host resource and the StringStore key must be non-empty. The "use_ut_monitor"
        // switch defaults to on, and a missing ConfigService or an exception while reading the
        // switch also counts as on.
        boolean isEnable = !TextUtils.isEmpty(atmHost) && !TextUtils.isEmpty(iUtAppKey);
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        boolean utEnable = true;
        if (configService != null) {
            try {
                utEnable = configService.getBoolean("use_ut_monitor", true);
            } catch (Exception e) {
                utEnable = true;
            }
        }
        // Resources and services are read again and logged on each call; nothing is cached.
        TaurusLogger.info(TAG, TAG_TRACE_IMPL, "isEnable=" + isEnable + ";UT-->enable = " + utEnable);
        return isEnable && utEnable;
    }

    @Override
    public void setPageName(Object page, String pageName) {
        if (!enabled) {
            return;
        }
        String string = pageName;
        // Only non-empty names get the prefix: "Home" becomes "Page_Home", while null or "" is
        // passed on unchanged.
        if (!TextUtils.isEmpty(string)) {
            string = PAGE_PREFIX + string;
        }
        UtPageTracker.getInstance().setPageName(page, string);
    }

    @Override
    public void updateUserAccount(String userName, String userId) {
        if (!enabled) {
            return;
        }
        UtTracker.updateUserAccount(userName, userId);
    }


    @Override
    public void setGlobalProperty(String key, String value) {
        if (!enabled) {
            return;
        }
        UtPropertySetter.getInstance().setGlobalProperty(key, value);
    }



    @Override
    public void trackClick(String pageName, String controlName, Map<String, String> properties) {
        if (!enabled) {
            return;
        }
        // Null properties become an empty map, so the tracker never gets null here.
        if (properties == null) {
            properties = new HashMap<>(0);
        }
        String page = pageName;
        if (!TextUtils.isEmpty(page)) {
            page = PAGE_PREFIX + page;
        }
        try {
            // Clicks use a fixed event id, with the prefixed page and controlName in the two name
            // fields.
            UtEvent utEvent = new UtEvent(2101, page, controlName, properties);
            UtTracker.getInstance().send(utEvent);
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable(TAG, TAG_TRACE_IMPL, "onClickEvent:", e);
        }
    }


    @Override
    public void reportEvent(int eventId, String eventName, String eventType, Map<String, String> params) {
        if (!enabled) {
            return;
        }
        if (params == null) {
            params = new HashMap<>(0);
        }
        String page = eventName;
        if (!TextUtils.isEmpty(page)) {
            // Same prefixing as trackClick, but the event id comes from the caller.
            page = PAGE_PREFIX + eventName;
        }
        try {
            UtEvent utEvent = new UtEvent(eventId, page, eventType, params);
            UtTracker.getInstance().send(utEvent);
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable(TAG, TAG_TRACE_IMPL, "onClickEvent:", e);
        }
    }

    @Override
    public void trackCustomEvent(String pageName, String controlName, Map<String, String> properties) {
        if (!enabled) {
            return;
        }
        if (properties == null) {
            properties = new HashMap<>(0);
        }
        //有pageName的话要加上前缀
        String page = pageName;
        if (!TextUtils.isEmpty(page)) {
            page = PAGE_PREFIX + page;
        }
        try {
            UtEvent utEvent = new UtEvent(19999, page, controlName, properties);
            UtTracker.getInstance().send(utEvent);
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable(TAG, TAG_TRACE_IMPL, "onCustomEvent:", e);
        }
    }

    @Override
    public void trackFail(String controlName, String logMsg, Map<String, String> content) {
        if (!enabled) {
            return;
        }
        Map<String, String> eventProperties = new HashMap<>();
        eventProperties.put("event_type", "fail");
        eventProperties.put("monitorType", "failEvent");
        try {

            // Content is merged after the fixed keys, so a caller entry for event_type or
            // monitorType replaces it.
            if (content != null && eventProperties.size() > 0) {
                eventProperties.putAll(content);
            }
            // Sent with the same event id as trackBizEvent, with controlName and logMsg in the two
            // name fields.
            UtEvent event = new UtEvent(Integer.parseInt("65505"), controlName,
                    logMsg, eventProperties);
            UtTracker.getInstance().send(event);
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable(TAG, TAG_TRACE_IMPL, "traceFail:", e);
        }
    }



    public void reportLogin() {
        if (!enabled) {
            return;
        }
        Map<String, String> map = new HashMap<>(1);
        map.put("launch_status", "login");
        try {
            // Called from onLogin after the account update; launch_status "login" and its own
            // event id set it apart from reportLaunch.
            UtEvent utEvent = new UtEvent(Integer.parseInt("1007"), "active", "active", map);
            UtTracker.getInstance().send(utEvent);
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable(TAG, TAG_TRACE_IMPL, "reportLogin:", e);
        }
    }

    @Override
    public void traceData(TraceData2 trace) {
        // Only logs; no field of the trace is read or sent.
        TaurusLogger.info(TAG, TAG_TRACE_IMPL, "trace data");
    }
}
