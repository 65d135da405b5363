package taurus;

/**
 * Module log of IM, base and push code: lines go to TaurusLogger, the module name ("im",
 * "base", "holmes") as the sign. A trace or named logger is a TraceLogger2 that writes its lines
 * the same way between its start and its end.
 */
public class Logger5 {

    private Logger5() {
    }

    public static void log(String tag, String message, String module) {
        TaurusLogger.info(tag, module, message);
    }

    public static void print(String tag, String message, String module) {
        TaurusLogger.debug(tag, module, message);
    }

    public static void write(String tag, String message, String module) {
        TaurusLogger.info(tag, module, message);
    }

    public static void info(String tag, String sign, String message) {
        TaurusLogger.info(tag, sign, message);
    }

    public static void error(String tag, String sign, String message) {
        TaurusLogger.error(tag, sign, message);
    }

    public static TraceLogger2 getLogger(String tag, String module) {
        return new TraceLogger2(tag, module);
    }

    public static void release(TraceLogger2 logger) {
        // A named logger holds nothing that outlives it.
    }

    public static TraceLogger2 startTrace(String tag, String module) {
        TraceLogger2 trace = new TraceLogger2(tag, module);
        trace.log("trace start");
        return trace;
    }

    public static void endTrace(TraceLogger2 trace) {
        if (trace != null) {
            trace.log("trace end");
        }
    }
}
