package taurus;

/**
 * Keeps the user id that the profile code last resolved, and leaves a trace whenever it changes
 * (first login, another account, or a fall back to an unresolved id).
 */
public class UserIdRecorder {

    private static volatile long sLastUserId = -2L;

    public static void record(long userId) {
        long previous = sLastUserId;
        sLastUserId = userId;
        if (previous != userId) {
            TraceUtil.recordSimpleTrace("UserEngine", "user id " + previous + " -> " + userId);
        }
    }
}
