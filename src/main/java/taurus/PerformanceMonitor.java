/*
 * Starts the app's performance monitoring from the remote "performance_config" JSON. start parses
 * that config, falls back to defaults and forces everything on in debug builds. It then registers
 * a listener that can stop health statistics for user levels that are not allowed, and runs
 * startHealthMonitoring and enableOlympic as the switches say. startHealthMonitoring keeps the
 * HEALTH artifact in a field, which is the only handle the user-level listener has to stop
 * statistics. One shared instance comes from getInstance, and the trace and statistics wrappers
 * read isDebuggable from it.
 */
package taurus;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.health.Health;
import com.alibaba.doraemon.health.HealthWarner;
import com.alibaba.doraemon.observer.HealthMonitorObserver;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.android.performance.core.monitor.PageLifecycleHealthMonitor;
import com.alibaba.taurus.config.ConfigService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PerformanceMonitor {
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile PerformanceMonitor instance;
    private final String tag = "PerformanceMonitor";
    private String currentUserLevel = "";

    private boolean debuggable;

    /**
     * Null until start runs; the user-level listener reads it again on each event.
     */
    private PerformanceConfig config;
    /**
     * Only startHealthMonitoring sets this, so it stays null when health monitoring is off.
     */
    private Health health = null;


    public static PerformanceMonitor getInstance() {
        if (instance == null) {
            synchronized (PerformanceMonitor.class) {
                if (instance == null) {
                    instance = new PerformanceMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Each call registers another user-level listener and reruns every enabled startup step.
     */
    public void start(Application app, boolean isDebuggable) {
        this.debuggable = isDebuggable;
        String perfCofnig = "";
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService == null) {
            TaurusLogger.warn("PERFORMANCE", tag, "Performance-->configService is null");
        } else {
            try {
                perfCofnig = configService.getConfig("performance_config", "");
                // Failures in this block are swallowed. A parse exception leaves config as it was,
                // and a null parse result fails when userLevel is read, so on a first start config
                // stays null and the defaults below apply.
                config = JSON.parseObject(perfCofnig, PerformanceConfig.class);
                if (!TextUtils.isEmpty(config.userLevel)) {
                    // userLevel is a comma list: "vip,all" becomes ["vip","all"]. Whitespace around
                    // the pieces is dropped, so "vip, all" yields "all".
                    String[] levels = config.userLevel.trim().split("\\s*,\\s*");
                    config.allowedLevels = new ArrayList<>(Arrays.asList(levels));
                }
            } catch (Exception e) {

            }
        }
        TaurusLogger.info("PERFORMANCE", tag, "Performance-->perfCofnig = " + perfCofnig);

        if (config == null) {
            config = new PerformanceConfig();
        }
        // Debug builds force both monitors on at full sample rate. allowedLevels was already built
        // above, so it is reset here to match userLevel.
        if (isDebuggable) {
            config.olympicEnabled = true;
            config.enabled = true;
            config.olympicSample = 1.0f;
            config.userLevel = "all";
            config.allowedLevels = new ArrayList<>(Arrays.asList("all"));
        }

        //处理UserLevel相关
        TaurusSdk.addEventListener(EventMessage.class, new EventListener2() {
            // The listener is registered whether or not monitoring is enabled. It reads config and
            // health when an event arrives, so it can only stop statistics once
            // startHealthMonitoring has run.
            @Override
            public void onMessage(Event2 event) {
                EventMessage msg = (EventMessage) event;
                handleUserLevel(msg);
            }

            public void handleUserLevel(EventMessage msg) {
                if (msg == null) {
                    return;
                }

                // An empty or null text becomes the level "", which is then checked like any other
                // level.
                if (!TextUtils.isEmpty(msg.getText())) {
                    currentUserLevel = msg.getText();
                } else {

                    currentUserLevel = "";
                }
                TaurusLogger.info("PERFORMANCE", tag, "user level:" + currentUserLevel);
                // Statistics stop only when the level is not listed and "all" is absent. With
                // allowedLevels ["vip"], level "normal" stops them, while ["vip","all"] only logs.
                // Nothing here restarts them when an allowed level arrives later.
                if (!config.allowedLevels.contains(currentUserLevel)) {
                    if (config.allowedLevels.contains("all")) {
                        TaurusLogger.info("PERFORMANCE", tag, "sampleType:all" + currentUserLevel);
                    } else {
                        if (health != null) {
                            TaurusLogger.info("PERFORMANCE", tag, "stopHealthStatistics:" + currentUserLevel);
                            health.stopHealthStatistics();
                        }
                    }
                }

            }
        });


        if (config.enabled) {
            //1、healthmonitor初始化
            startHealthMonitoring(app, config);
        }

        if (config.olympicEnabled) {
            //2、健康专家初始化
            enableOlympic(config);
        }

    }

    /**
     * Runs only when config.enabled is true. The preference switches are written first, then the
     * HEALTH artifact is initialized, given an alarm handler and started. Only after that are the
     * fetchers, the power observer and the optional monitors registered.
     */
    void startHealthMonitoring(Application app, PerformanceConfig config) {


        saveSwitches(app, config);


        // Kept in the field so handleUserLevel can later stop the statistics started below.
        health = (Health) Doraemon.getArtifact("HEALTH");


        health.init(app);
        health.addHealthWarner(new HealthWarner() {
            @Override
            public void robotAlarm(int i, Map<String, String> map) {
                Log.e("THealth", map.toString());
                HashMap<String, String> traceParams = new HashMap<String, String>();
                traceParams.put("monitorType", "performance");
                // The alarm map is copied over the fixed entry, so an alarm key "monitorType"
                // replaces "performance".
                if (null != map && map.size() >= 0) {
                    traceParams.putAll(map);
                }
                TraceFacade.trackBizEvent("PERFORMANCE", "statistic_alarm", traceParams);
                TaurusLogger.info("PERFORMANCE", tag, MapFormatter.format(map));
            }

            @Override
            public void warn(int i, Object... objects) {
            }
        });

        health.startHealthStatistics();

        TraceArtifactFetcher fetcher2 = new TraceArtifactFetcher();
        // One fetcher serves both names, so TRACE and TRACE2 lookups share whatever tracer it
        // holds.
        Doraemon.registerArtifactFetcher("TRACE2", fetcher2);
        Doraemon.registerArtifactFetcher("TRACE", fetcher2);

        StatisticsArtifactFetcher fetcher3 = new StatisticsArtifactFetcher(config);
        Doraemon.registerArtifactFetcher("STATISTICS", fetcher3);

        HealthMonitorObserver.getInstance().registerObserver(new PowerAbnormalObserver());

        boolean enableWakeLockMonitor = ConfigUtil2.getConfigBoolean("enable_open_hw_high_power_alarm", isDebuggable());
        if (enableWakeLockMonitor) {
            WakelockMonitor.INSTANCE.startMonitor();
        }

        boolean enablePageLifcycleMonitor = ConfigUtil2.getConfigBoolean("enable_open_page_lifecycle_monitor", isDebuggable());
        if (enablePageLifcycleMonitor) {
            PageLifecycleHealthMonitor.INSTANCE.startMonitoring();
        }
    }

    private void enableOlympic(PerformanceConfig config) {
        // This local hides the health field, so when only olympicEnabled is on, the field stays
        // null and the user-level listener cannot stop anything.
        Health health = (Health) Doraemon.getArtifact("HEALTH");
        Map<String, Object> optionsMap = new HashMap<String, Object>();
        // Debug builds pass 1.0 here because start overrides the sample; otherwise it is the
        // configured value, 0.0001 unless the JSON sets it.
        optionsMap.put("OlympicSample", config.olympicSample);
        optionsMap.put("isDebuggable", debuggable);
        health.enableOlympic(optionsMap);


        ViolationDispatcher.getInstance().setListener(new ViolationDispatcher.ViolationListener() {
            @Override
            public void onViolation(ViolationError violationError) {
                if (violationError == null) {
                    return;
                }
                if (debuggable) {
                    Log.e("THealth", violationError.toString());
                }
                String stacktrace = Log.getStackTraceString(violationError.getThrowable());

                // Main-thread IO reports whose stack shows these file existence, length, text-read
                // or stream-open calls are dropped without tracking.
                if (TextUtils.equals("HA_MAIN_THREAD_IO", violationError.getTag())
                        && (
                        stacktrace.contains("java.io.File.exists")
                                || stacktrace.contains("java.io.File.length")
                                || stacktrace.contains("android.os.FileUtils.readTextFile")
                                || stacktrace.contains("java.io.FileInputStream.<init>")
                )
                        ) {
                    return;
                }
                // Resource-leak reports raised from this GzipSource constructor are dropped the
                // same way.
                if (TextUtils.equals("HA_RESOURCE_LEAK", violationError.getTag())
                        && (
                        stacktrace.contains("com.android.okhttp.okio.GzipSource.<init>")
                )
                        ) {
                    return;
                }

                // Every other violation becomes a trace event named by its tag, carrying its
                // message as pExceptionMessage.
                HashMap<String, String> traceParams = new HashMap<String, String>();
                traceParams.put("monitorType", "performance");
                traceParams.put("pExceptionMessage", violationError.getMessage());
                TraceFacade.trackBizEvent("PERFORMANCE", violationError.getTag(), traceParams);

            }
        });
    }

    /**
     * Copies the monitor switches into the app's default shared preferences, with both leak-report
     * flags fixed to true. apply saves asynchronously, so startup does not wait for the disk
     * write.
     */
    private void saveSwitches(Application app, PerformanceConfig config) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("open_power_monitor", config.openPowerMonitor);
        editor.putBoolean("open_stats_monitor", config.openStatsMonitor);
        editor.putBoolean("Wifi_stat_Leak_report", true);
        editor.putBoolean("mobile_stats_Leak_report", true);
        editor.putInt("max_alarm_total_stats", config.maxAlarmTotal);
        editor.apply();
    }

    public boolean isDebuggable() {
        return debuggable;
    }
}
