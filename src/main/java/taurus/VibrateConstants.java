package taurus;

/**
 * Vibration patterns for notifications: off and on times in milliseconds, alternating.
 */
public final class VibrateConstants {

    public static final long[] DEFAULT_PATTERN = {200, 200, 200, 200};

    private VibrateConstants() {
    }
}
