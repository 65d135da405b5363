package taurus;

/**
 * Process-wide network settings that NetworkConfigManager applies from app_config: the request
 * timeout, whether requests are forbidden while the app is in the background, and the URLs still
 * allowed then.
 */
public final class NetworkSwitch {

    private static volatile int requestTimeout;
    private static volatile boolean forbiddenInBackground;
    private static volatile String urlWhiteList;

    private NetworkSwitch() {
    }

    /** Timeout in milliseconds. */
    public static void setRequestTimeout(int timeoutMillis) {
        requestTimeout = timeoutMillis;
    }

    public static void setForbiddenInBackground(boolean forbidden) {
        forbiddenInBackground = forbidden;
    }

    /** The allowed URLs as the config gives them. */
    public static void setUrlWhiteList(String whiteList) {
        urlWhiteList = whiteList;
    }
}
