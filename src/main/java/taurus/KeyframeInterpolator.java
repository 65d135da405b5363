package taurus;

import java.util.List;

/**
 * Linear interpolation between two keyframe values: a + fraction * (b - a).
 */
public class KeyframeInterpolator {

    public static float lerp(float a, float b, float fraction) {
        return a + fraction * (b - a);
    }

    public static double lerp(double a, double b, double fraction) {
        return a + fraction * (b - a);
    }

    public static int lerp(int a, int b, float fraction) {
        return (int) (a + fraction * (b - a));
    }

    public static int clamp(int number, int min, int max) {
        return Math.max(min, Math.min(max, number));
    }

    /**
     * Adds the content's key path to the accumulator when the searched key path ends at the
     * content's name at this depth.
     */
    public static void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
                                      KeyPath currentPartialKeyPath, FillContent2 content) {
        String name = content.nodeName();
        if (keyPath.shouldPropagate(name, depth)) {
            accumulator.add(currentPartialKeyPath.withKey(name).withResolved(content));
        }
    }
}
