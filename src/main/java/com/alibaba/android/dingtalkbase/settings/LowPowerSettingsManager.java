/*
 * Keeps the app's low-power settings in one shared instance: a level read from default shared
 * preferences, an on/off switch and a set of interval choices read from remote config, and an
 * in-memory low-power flag. Building the instance registers a foreground listener and then parses
 * the interval JSON once. Each return to the foreground clears the flag.
 */
package com.alibaba.android.dingtalkbase.settings;

import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taurus.JsonUtils;
import taurus.ResourceUtils;
import taurus.TraceUtil;

/**
 * 低功耗模式
 * 在进入前台后退出
 */
public class LowPowerSettingsManager {

    /**
     * Preference key that holds the level; an unset key reads as 1.
     */
    private static final String KEY_LOW_POWER_MODE = "sp_low_power_mode";

    /**
     * Each interval entry parsed to int, in config order; stays empty when the config is empty or
     * unparsable, or holds a non-numeric entry.
     */
    private List<Integer> intervalValues = new ArrayList<Integer>();

    /**
     * Chosen interval, which stays 15 until the constructor finds a valid config; the built-in
     * default JSON also yields 15.
     */
    private int interval = 15;

    private Long lastActiveTime = null;

    private boolean inLowPowerMode = false;

    private static final String TAG = "LowPowerSettingsManager";
    /**
     * Only the foreground transition matters here; the background callback does nothing.
     */
    private APPStateListener appStateListener = new APPStateListener() {
        @Override
        public void onEnterForeground() {
            exitLowPowerMode();
            log(TAG, "exitLowPowerMode");
        }

        @Override
        public void onEnterBackground() {

        }
    };

    /**
     * JSON shape of the interval setting; both fields arrive as strings and are parsed as ints in
     * the constructor.
     */
    static class LowPowerSetting implements Serializable {

        private static final long serialVersionUID = -6178977552012089101L;

        @JSONField(name = "intervals")
        public List<String> intervals = new ArrayList<String>();

        @JSONField(name = "defaultInterval")
        public String defaultInterval = null;

        public LowPowerSetting() {

        }

        public LowPowerSetting(List<String> intervals, String defaultInterval) {
            this.intervals = intervals;
            this.defaultInterval = defaultInterval;
        }
    }

    public static LowPowerSettingsManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns the stored level, or 1 when none was saved.
     */
    public int getLowPowerModeLevel()
    {
        return PreferenceManager.getDefaultSharedPreferences(ResourceUtils.getContext()).getInt(KEY_LOW_POWER_MODE, 1);
    }

    /**
     * True only for levels above 1: a stored 2 gives true, while an unset key, read as 1, gives
     * false.
     */
    public boolean isAggressiveLowPowerMode()
    {
        return PreferenceManager.getDefaultSharedPreferences(ResourceUtils.getContext()).getInt(KEY_LOW_POWER_MODE, 1) > 1;
    }

    /**
     * Remote on/off switch; false when the config has no value for it.
     */
    public static boolean isLowPowerModeEnabled()
    {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.ENABLE_LOW_POWER_MODE, false);
    }

    /**
     * Always records a trace under the "lowpower" category; in debug running mode it also writes
     * "[tag]msg" to logcat at error level under a fixed tag.
     */
    public static void log(String tag, String msg)
    {
        TraceUtil.recordTrace("lowpower", tag, String.format("[%s]%s", tag, msg));
        if(Doraemon.getRunningMode() == Doraemon.MODE_DEBUG)
        {
            Log.e("AppStatusTracker", String.format("[%s]%s", tag, msg));
        }
    }

    /**
     * The holder delays building the instance until the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    static class SingletonHolder {
        private final static LowPowerSettingsManager INSTANCE = new LowPowerSettingsManager();

        private SingletonHolder() {
        }
    }

    private LowPowerSettingsManager() {
        ((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE")).registerAppStateListener(appStateListener);
        String settingStr = GaeaConfigInterface.getInterfaceImpl().getStringValue(GaeaConfigKey.LOW_POWER_MODE_INTERVAL_SETTING, "{\"defaultInterval\":\"15\",\"intervals\":[\"5\",\"15\",\"30\"]}");
        if (TextUtils.isEmpty(settingStr)){
            log(TAG, "low power setting is empty");
            return;
        }
        LowPowerSetting lowPowerSetting = JsonUtils.fromJson(settingStr, LowPowerSetting.class);
        if (null == lowPowerSetting){
            log(TAG, "lowPowerSetting is null");
            return;
        }

        List<String> intervals = lowPowerSetting.intervals;
        String defaultInterval = lowPowerSetting.defaultInterval;
        if (intervals.size() > 0){
            try {
                for (String value : intervals) {
                    // A non-numeric entry makes parseInt throw; the parsed values are then
                    // dropped and interval keeps its default.
                    intervalValues.add(Integer.parseInt(value));
                }
                // The default must match an entry string exactly. For example, default "10" with
                // intervals ["5","15"] logs a message and picks 5. Every entry has already parsed
                // by this point, so neither branch can throw.
                if (intervals.contains(defaultInterval)){
                    interval = Integer.parseInt(defaultInterval);
                } else {
                    log(TAG, "defaultInterval is not in intervals");
                    interval = Integer.parseInt(intervals.get(0));
                }
            } catch (NumberFormatException e) {
                log(TAG, "intervals contain a non-numeric value");
                intervalValues.clear();
            }
        } else {
            log(TAG, "intervals size is 0");
        }
    }


    public boolean isInLowPowerMode() {
        return inLowPowerMode;
    }

    private void exitLowPowerMode() {
        inLowPowerMode = false;
    }

    public Long getLastActiveTime() {
        return lastActiveTime;
    }
}
