package taurus;

/**
 * Told by the crash handlers set up in CrashSdk when a crash, native crash or ANR log has been
 * written.
 */
public interface CrashLogListener {

    /**
     * @param log       path of the log file written
     * @param emergency set when the log could not be written, describing what happened
     */
    void onLog(String log, String emergency);
}
