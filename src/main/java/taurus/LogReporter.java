package taurus;

/**
 * Records a line of a job's log in the IM trace: the reporting class, what happened and its
 * details.
 */
public class LogReporter {

    public static void report(String tag, String event, String detail) {
        TraceUtil.recordTrace("im", tag, StringUtils3.concat(event, " ", detail));
    }
}
