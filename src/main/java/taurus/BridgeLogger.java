package taurus;

/**
 * Logs of the web bridge (JS API handlers and interceptors), written under the "web" module.
 */
public class BridgeLogger {
    private static final String MODULE = "web";

    public static void info(String caller, String text) {
        TaurusLogger.info(MODULE, caller, text);
    }
}
