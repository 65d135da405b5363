package taurus;

/**
 * 特性开关
 */
public class FeatureFlags {
    
    /**
     * Read from the navigator on every call, never cached.
     */
    public static boolean isConfigFlagEnabled() {
        return AppContext2.getInstance().getNavigator().isFlagEnabled();
    }
}
