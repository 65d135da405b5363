package taurus;

/**
 * The log of the map kit (location, search): lines go to TaurusLogger under the "map" sign.
 */
public class LoggerHolder {

    public static final MapLogger logger = new MapLogger();

    private LoggerHolder() {
    }

    public static void d(String tag, String message) {
        TaurusLogger.debug(tag, "map", message);
    }

    public static class MapLogger {

        public void log(String tag, String message) {
            TaurusLogger.info(tag, "map", message);
        }

        public void log(String tag, String message, Throwable throwable) {
            TaurusLogger.errorWithThrowable(tag, "map", message, throwable);
        }

        public void warn(String tag, String message) {
            TaurusLogger.warn(tag, "map", message);
        }
    }
}
