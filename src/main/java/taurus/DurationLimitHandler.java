package taurus;

/**
 * What happens when a voice recording ran past the longest allowed duration: the recording is
 * still sent (cut by the recorder), and the event is traced and counted.
 */
public class DurationLimitHandler {

    public static void onExceeded() {
        TraceUtil.recordTrace("im", "DurationLimitHandler", "voice record exceeded max duration");
        StatisticsUtils.commitCountEvent("voice_record_exceed_max_duration", 1.0D);
    }
}
