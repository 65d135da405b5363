/*
 * Installs a crash callback unless the remote config or a locally saved flag disables it. On an
 * uncaught crash, the thrown type, message and stack frames of the whole cause chain are checked
 * against a fix list made of a default entry plus any entries in the JSON settings. The first
 * valid match runs tryFix and claims the crash as handled. Errors reported through onError go
 * straight to tryFix, and safe-mode changes are saved as the local flag that the next init reads.
 */
package com.alibaba.taurus.crashbandage;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import taurus.CrashBandage;
import taurus.CrashBandageCallback;
import taurus.CrashBandageFixer;
import taurus.HomeLoggerHelper;
import taurus.JsonUtils;
import taurus.LocalConfig;
import taurus.PreferenceUtil;

public class CrashBandageInitializer {
    /**
     * Fixes are tried in list order, and only the first one whose matches accepts the error is
     * applied.
     */
    private static final List<BandageFix> bandageFixes = Arrays.asList(
            new CrashBandageFixer()
    );

    public static void init() {
        if (!LocalConfig.isCrashBandageEnabled()) {
            HomeLoggerHelper.getInstance().logError("CrashBandageInitializer", "remote disable use crash bandage!");
            return;
        }

        // 本地禁用状态由 onSafeModeChanged 回调写入
        if (PreferenceUtil.getBoolean("disable_bandage_state", false)) {
            HomeLoggerHelper.getInstance().logError("CrashBandageInitializer", "local disable use crash bandage!");
            return;
        }

        CrashBandageCallback callback = new CrashBandageCallback() {
            @Override
            public boolean onUncaughtCrash(Thread t, Throwable e) {
                HomeLoggerHelper.getInstance().logError("CrashBandageInitializer", "onUncaughtExceptionHappened:", e.getLocalizedMessage());
                CrashBandageSetting setting = loadSetting();
                if (setting == null || setting.fixList == null || setting.fixList.isEmpty()) {
                    // Returning false tells the callback this crash was not handled here.
                    return false;
                }
                String type = e.getClass().getCanonicalName();
                String message = e.getMessage();
                List<StackTraceElement> stackTraceElements = getStackFrames(e);
                for (FixException fixException : setting.fixList) {
                    if (fixException != null && !fixException.isInvalid() &&
                            fixException.isMatch(type, message, stackTraceElements)) {
                        // Once a fix-list entry matches, the crash is claimed as handled even when
                        // tryFix finds no fix to apply; result is only logged.
                        boolean result = tryFix(type, message, stackTraceElements);
                        HomeLoggerHelper.getInstance().logError("CrashBandageInitializer", "fix onUncaughtExceptionHappened success: " + result);
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onError(Throwable e) {
                String type = e.getClass().getCanonicalName();
                String message = e.getMessage();
                List<StackTraceElement> stackTraceElements = getStackFrames(e);
                // Unlike onUncaughtCrash, this path consults no fix list and tries the fixes
                // directly.
                boolean result = tryFix(type, message, stackTraceElements);
                HomeLoggerHelper.getInstance().logError("CrashBandageInitializer", "fix onBandageExceptionHappened success: " + result);
            }

            @Override
            public void onRecovered() {
                HomeLoggerHelper.getInstance().logError("CrashBandageInitializer", "onEnterAirbagMode");
            }

            @Override
            public void onSafeModeChanged(boolean isDisabled) {
                HomeLoggerHelper.getInstance().logError("CrashBandageInitializer", "onDisableStateChange: " + isDisabled);
                // Persisting the flag makes the next init skip installation for as long as it
                // stays true.
                PreferenceUtil.putBoolean("disable_bandage_state", isDisabled);
            }
        };

        CrashBandage.install(callback);
    }

    private static List<StackTraceElement> getStackFrames(Throwable e) {
        // The frames are copied into an ArrayList because Arrays.asList is fixed-size and cause
        // frames are appended; a crash with 10 frames caused by one with 5 gives 15 frames, outer
        // ones first.
        List<StackTraceElement> stackTraceElements = new ArrayList<>(Arrays.asList(e.getStackTrace()));
        Throwable cause = e.getCause();
        while (cause != null) {
            stackTraceElements.addAll(Arrays.asList(cause.getStackTrace()));
            cause = cause.getCause();
        }
        return stackTraceElements;
    }

    private static boolean tryFix(String type, String message, List<StackTraceElement> stackTraceElements) {
        for (BandageFix fix : bandageFixes) {
            if (fix.matches(type, message, stackTraceElements)) {
                fix.apply();
                return true;
            }
        }
        return false;
    }

    private static CrashBandageSetting loadSetting() {
        CrashBandageSetting defaultSetting = defaultSetting();

        String settingsJson = LocalConfig.getCrashBandageSettings();
        // With no settings JSON, only the default entry is used.
        if (TextUtils.isEmpty(settingsJson)) {
            return defaultSetting;
        }

        // Entries from the JSON are appended after the default one, and a null parse result leaves
        // the default unchanged.
        return defaultSetting.append(JsonUtils.fromJson(settingsJson, CrashBandageSetting.class));
    }

    private static CrashBandageSetting defaultSetting() {
        CrashBandageSetting defaultSetting = new CrashBandageSetting();
        defaultSetting.fixList = new ArrayList<>();
        // The default entry comes from CrashBandageFixer and is always the first one checked.
        defaultSetting.fixList.add(CrashBandageFixer.getOrCreateFixException());
        return defaultSetting;
    }

    public interface BandageFix {
        boolean matches(String type, String message, List<StackTraceElement> stackTraceElements);

        void apply();
    }

    public static class CrashBandageSetting {
        public List<FixException> fixList;

        /**
         * Appends the other setting's entries to this one in place and returns this; a null or
         * empty input changes nothing.
         */
        public CrashBandageSetting append(CrashBandageSetting setting) {
            if (setting == null || setting.fixList == null || setting.fixList.isEmpty()) {
                return this;
            }
            if (this.fixList == null) {
                this.fixList = new ArrayList<>();
            }
            this.fixList.addAll(setting.fixList);
            return this;
        }
    }
}
