package taurus;

/**
 * Small integer helpers for sizes.
 */
public final class MathUtils {
    private MathUtils() {
    }

    /**
     * Rounds value up to the next multiple of alignment (alignment > 0).
     */
    public static int align(int value, int alignment) {
        return (value + alignment - 1) / alignment * alignment;
    }

    public static int coerceAtMost(int value, int maximum) {
        return value > maximum ? maximum : value;
    }
}
