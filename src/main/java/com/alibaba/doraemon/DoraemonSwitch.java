/*
 * Forwards each switch query to the provider set on Doraemon, looked up afresh on every call so a
 * provider set later applies to the next query. Without one, the built-in default gives the
 * base-class answers: the caller's default for keyed switches and false for the rest.
 */
package com.alibaba.doraemon;

/**
 * Static access to the switches of the provider the host set on {@link Doraemon}; without a
 * provider every switch answers its default.
 */
public final class DoraemonSwitch {

    /**
     * The empty body overrides nothing, so every answer is IDoraemonSwitchProvider's own default.
     */
    private static final IDoraemonSwitchProvider DEFAULTS = new IDoraemonSwitchProvider() {
    };

    private DoraemonSwitch() {
    }

    private static IDoraemonSwitchProvider provider() {
        IDoraemonSwitchProvider provider = Doraemon.getDoraemonSwitchProvider();
        return provider != null ? provider : DEFAULTS;
    }

    public static boolean isFeatureOpen(String bundleName, String featureCode, boolean defaultVal) {
        return provider().isFeatureOpen(bundleName, featureCode, defaultVal);
    }

    public static String getAbKeyString(String bundleName, String featureCode, String defaultVal) {
        return provider().getABKeyString(bundleName, featureCode, defaultVal);
    }

    /**
     * With no provider, ignoreABBalancer has no effect and defaultVal comes back unchanged.
     */
    public static boolean getBooleanSwitchValue(String bundleName, String featureCode, boolean defaultVal,
                                                boolean ignoreABBalancer) {
        return provider().getBooleanSwitchValue(bundleName, featureCode, defaultVal, ignoreABBalancer);
    }

    public static boolean isBitmapRecycleForbidden() {
        return provider().isBitmapRecycleForbidden();
    }

    public static boolean isSupportSuperLongImageOpt() {
        return provider().isSupportSuperLongImageOpt();
    }

    public static boolean isTraceInfoForceUseWorkThread() {
        return provider().isTraceInfoForceUseWorkThread();
    }

    /** Debug logging is on outside release builds. */
    public static boolean isDebugLogEnable() {
        // This reads the running mode, not the provider, so both MODE_DEBUG and MODE_GRAY turn
        // debug logging on.
        return Doraemon.getRunningMode() != Doraemon.MODE_RELEASE;
    }
}
