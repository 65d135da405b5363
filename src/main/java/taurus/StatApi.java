package taurus;

/**
 * The statistics SDK's consent switch: whether the user allowed collection ("allow_collect" in
 * the SDK's preferences, read by StatManager.initWithConfig too).
 */
public final class StatApi {

    private StatApi() {
    }

    public static boolean isCollectAllowed() {
        return Prefs.getBoolean("allow_collect", false);
    }

    /**
     * Whether a device detail that can identify the user may be collected (1 = the SIM carrier):
     * only with the user's consent and id collection enabled in the config.
     */
    public static boolean isAllowed(int item) {
        return item > 0 && StatState.config != null && StatState.config.isIdCollectEnabled() && isCollectAllowed();
    }
}
