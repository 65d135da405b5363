package taurus;

/**
 * Gray switches of the conversation list page, read from the IM config and cached.
 */
public final class FeatureGate {

    private FeatureGate() {
    }

    /** The conversation list's layouts are inflated ahead of time by SessionLayoutPreloadManager. */
    public static boolean isLayoutPreloadEnabled() {
        return ImGrayConfig.getCachedImBoolean("session_layout_preload_enabled", true, true);
    }

    /** The sticky headers above the list follow configuration changes (rotation, folding screens). */
    public static boolean isStickHeaderConfigChangeEnabled() {
        return ImGrayConfig.getCachedImBoolean("stick_header_config_change_enabled", true, true);
    }
}
