/*
 * Singleton behind StatApi2 that decides whether collection is allowed from the collect mode, the
 * collect-enabled flag and user consent. initWithConfig stores the StatConfig in StatState and,
 * when allowed, calls startServices. startServices applies cached or fetched remote config,
 * ensures a guid, starts NTP sync, and may start SessionTracker; it also registers the crash
 * handler and tags the main process. trackEvent filters each event, stamps it with time, session,
 * id and index, and hands it to the dispatcher. The lifecycle calls go straight to SessionTracker.
 */
package taurus;

import android.app.ActivityManager;
import android.content.Context;

import com.kingsoft.support.stat.CollectMode;

import java.util.List;
import java.util.Map;

/**
 * Public-facing request processor. Wires up services based on the collect
 * configuration and user consent, consumes StatEvent instances from callers
 * and forwards them to the dispatcher, and exposes lifecycle hooks
 * (onResume / onPause) that proxy to the SessionTracker.
 */
final class StatManager implements StatApi2 {

    /**
     * Obtained once from DispatcherProvider at construction and used for every tracked event.
     */
    private EventDispatcher2 eventSender;

    private StatManager() {
        eventSender = DispatcherProvider.getDispatcher();
    }

    /**
     * Returns an empty string when the running-process list is empty or has no entry with this
     * pid.
     */
    private String findProcessName(Context context, int pid) {
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (!StringUtils5.isEmpty(processes)) {
            int procSize = processes.size();
            for (int i = 0; i < procSize; i++) {
                if (processes.get(i).pid == pid) {
                    processName = processes.get(i).processName;
                    break;
                }
            }
        }
        return processName;
    }

    /**
     * Only the process whose name equals the package name gets a new random stat_main_process_id,
     * each time services start.
     */
    private void checkMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        String defaultProcessName = context.getPackageName();
        String processName = findProcessName(context, pid);
        if (defaultProcessName != null && defaultProcessName.equals(processName)) {
            String randomId = StringUtils5.randomUuid();
            Prefs.putString("stat_main_process_id", randomId);

        }
    }

    private void startServices(boolean startLifecycle) {
        // Cached remote config is parsed locally; a network request is started only when nothing
        // is cached.
        if (!StringUtils5.isEmpty(Prefs.getString("stat_dynamic_param", ""))) {
            RemoteConfigParser.parseConfig(Prefs.getString("stat_dynamic_param", ""));

        } else {
            DynamicParamLoader.startDynamicParamRequest();
        }
        // The guid is generated only once, as a random UUID without dashes in lower case, and kept
        // in Prefs for later starts.
        if (StringUtils5.isEmpty(Prefs.getString("guid", null))) {
            String guid = StringUtils5.randomUuid();
            Prefs.putString("guid", guid.replaceAll("-", "").toLowerCase());
        }
        // Reads StatState.config, so loadConfig only works after initWithConfig has stored a
        // config.
        NtpTimeSync.getInstance().initialize(StatState.config.getContext());
        if (startLifecycle) {
            SessionTracker.getInstance().init(StatState.config.getContext());
        }
        CrashHandler.getInstance().register();
        checkMainProcess(StatState.config.getContext());
    }

    public static StatApi2 getInstance() {
        return StatManagerHolder.instance;
    }

    /**
     * Only an explicit disable flag in the server configs blocks an event; no configs or no entry
     * for the name means enabled.
     */
    private boolean isEventDisabled(String eventName) {
        Map<String, SendConfig.EventConfig> eventConfigs = StatState.serverConfigs;
        if (StringUtils5.isEmpty(eventConfigs)) {
            return false;
        }

        SendConfig.EventConfig eventConfig = eventConfigs.get(eventName);
        if (eventConfig == null) {
            return false;
        }
        return eventConfig.disable;
    }

    private void flushPending() {
        // Sends pending events only when a context is configured and the network is available;
        // otherwise flushCache does nothing.
        Context context = StatState.config == null ? null : StatState.config.getContext();
        if (context != null && NetUtils.isNetworkAvailable(context)) {
            EventSender.sendEvents();
        }
    }

    @Override
    public final void loadConfig() {
        startServices(false);
    }

    @Override
    public final void endPage(String str) {
        if (StatState.config != null) {
            StatState.config.setAppVersion(str);
        }
    }

    @Override
    public final void trackEvent(StatEvent statEvent) {
        if (statEvent == null || !statEvent.hasEventName() || isEventDisabled(statEvent.getEventName())) {
            Logger6.logDebug("EventParcel is null or EventName is empty.");
            return;
        }
        // True when collection is enabled in Strict mode or not enabled at all, and then every
        // event needs consent; with collection enabled in any other mode this check is skipped.
        boolean collectEnabled = StatState.config.isCollectEnabled() && StatState.config.getCollectMode() == CollectMode.Strict
                || !StatState.config.isCollectEnabled();

        if (collectEnabled) {
            if (!StatApi.isCollectAllowed()) {
                return;
            }
        }

        // Without consent only priority events pass; in Normal mode with collection enabled, a
        // non-priority event is still dropped here.
        if (!StatApi.isCollectAllowed() && !EventSender.isPriorityEvent(statEvent.getEventName())) {
            return;
        }
        Event3 event = Event3.fromBuilder(statEvent);
        // One snapshot supplies both the event time and the _server_time value, so both come from
        // the same moment.
        SendState sendState = ElapsedClock.snapshot();
        event.time = sendState.lastTime;
        event.session = StatDeviceInfo.randomId;
        event.id = StringUtils5.randomUuid();
        event.sendTimely = statEvent.isImmediate();
        // Each event takes the next index from StatDeviceInfo, the same counter crash records use.
        event.params.put("_event_index", String.valueOf(StatDeviceInfo.nextEventIndex()));
        event.params.put("_server_time", String.valueOf(sendState.sentCount));
        eventSender.dispatch(event);
    }

    @Override
    public final void initWithConfig(StatConfig config) {
        // Both null checks throw before any state is set.
        if (config == null) {
            throw new NullPointerException("StateConfig must not be null.");
        }
        if (config.getContext() == null) {
            throw new NullPointerException("StateConfig.Content must not be null, you must invoke setContext()");
        }
        // An empty channel is filled from the application's manifest meta-data.
        if (StringUtils5.isEmpty(config.getChannel())) {
            String channelId = StatDeviceInfo.getMetaData(config.getContext(), "KINGSOFT_STAT_CHANNEL");
            config.setChannel(channelId);
        }
        StatState.config = config;

        // Services start now when collection is enabled in Normal mode or consent was stored under
        // allow_collect; otherwise loadConfig can start them later, without SessionTracker.
        boolean launchServices = (config.isCollectEnabled() && config.getCollectMode() == CollectMode.Normal)
                || Prefs.getBoolean("allow_collect", false);
        if (launchServices) {
            startServices(true);
        }
        Logger6.logDebug("dw-android-sdk init finish.");
    }

    @Override
    public final void flushCache() {
        flushPending();
    }

    @Override
    public final void onResume(String activityName) {
        SessionTracker.getInstance().onResume(activityName);
    }

    /**
     * Sends a start event of type 2 that is not a first start, through the same filters as
     * trackEvent, and writes the last start time synchronously.
     */
    @Override
    public final void reportStart() {
        StatEvent event = EventFactory.createAppStartEvent(false, 2, false, false);
        StatManager.getInstance().trackEvent(event);
        Prefs.putLong("stat_app_last_start_time", StatState.getElapsedTime());
    }

    @Override
    public final void onPause(String activityName) {
        SessionTracker.getInstance().onPause(activityName);
    }

    static final class StatManagerHolder {

        private static StatApi2 instance = new StatManager();

        private StatManagerHolder() {
        }
    }
}
