package taurus;

/**
 * The statistics SDK's public entry: start it with a config, give or read the user's consent to
 * collection ("allow_collect" in the SDK's preferences, read by StatManager.initWithConfig too),
 * and hand it events, pages and the user id. Everything goes to {@link StatApiProvider#getApi()}.
 */
public final class StatApi {

    private StatApi() {
    }

    public static void init(StatConfig config) {
        StatApiProvider.getApi().initWithConfig(config);
    }

    /** Records the user's consent and starts the services that wait for it. */
    public static void startCollecting() {
        Prefs.putBoolean("allow_collect", true);
        StatApiProvider.getApi().loadConfig();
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

    public static void sendStatEvent(StatEvent event) {
        StatApiProvider.getApi().trackEvent(event);
    }

    public static void sendEvent(String eventName) {
        sendStatEvent(StatEvent.newBuilder().setEventName(eventName).build());
    }

    /** An event of the given name carrying the app id and a text value. */
    public static void sendEventWithParam(String appId, String eventName, String value) {
        sendStatEvent(StatEvent.newBuilder()
                .setEventName(eventName)
                .put("app_id", appId)
                .put("value", value)
                .build());
    }

    /** A page (activity) comes to the front. */
    public static void beginPage(String page) {
        StatApiProvider.getApi().onResume(page);
    }

    /** A page (activity) leaves the front. */
    public static void endPage(String page) {
        StatApiProvider.getApi().onPause(page);
    }

    /** Reports the app start of the session now. */
    public static void endSession() {
        StatApiProvider.getApi().reportStart();
    }

    /** Sends the stored events now when there is a network. */
    public static void flush() {
        StatApiProvider.getApi().flushCache();
    }

    /** The account the following events belong to (kept in the config). */
    public static void setUserId(String userId) {
        StatApiProvider.getApi().endPage(userId);
    }
}
