package taurus;

/**
 * Vibration patterns of message notifications (the same as the ding notifications use).
 */
public final class VibratePatterns {

    /** Vibrates: 200ms off, 200ms on, twice. */
    public static final long[] VIBRATE = new long[]{200, 200, 200, 200};

    /** No vibration. */
    public static final long[] SILENT = new long[]{0, 0};

    private VibratePatterns() {
    }
}
