package taurus;

import com.airbnb.lottie.utils.GammaEvaluator;

/**
 * Interpolation of colours and whole numbers between two keyframe values.
 */
public class Interpolations {

    /** Blends two ARGB colours in linear (gamma-corrected) colour space. */
    public static int interpolateColor(float fraction, int startColor, int endColor) {
        return GammaEvaluator.evaluate(fraction, startColor, endColor);
    }

    public static int interpolateInt(float fraction, int startValue, int endValue) {
        return KeyframeInterpolator.lerp(startValue, endValue, fraction);
    }
}
