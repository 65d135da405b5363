package taurus;

import xcrash.ICrashCallback;

/**
 * Told by the crash handlers set up through XCrash when a crash, native crash or ANR log has been
 * written.
 */
public interface CrashLogListener extends ICrashCallback {

    /**
     * @param log       path of the log file written
     * @param emergency set when the log could not be written, describing what happened
     */
    void onLog(String log, String emergency);

    @Override
    default void onCrash(String logPath, String emergency) {
        onLog(logPath, emergency);
    }
}
