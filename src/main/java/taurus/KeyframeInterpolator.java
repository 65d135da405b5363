package taurus;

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
}
