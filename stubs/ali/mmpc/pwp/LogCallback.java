// Stand-in for the screen-projection (cast) SDK's log callback: the SDK hands each of its log
// lines, with its level, to the callback the app sets.
package ali.mmpc.pwp;

public interface LogCallback {

    enum LogLevel {
        LOG_LEVEL_DEBUG,
        LOG_LEVEL_INFO,
        LOG_LEVEL_WARNING,
        LOG_LEVEL_ERROR
    }

    void LogPrint(LogLevel level, String tag, String msg);
}
