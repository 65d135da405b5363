/*
 * Computes ScaleXY values between two keyframes for a KeyframeAnimation. A value callback, when
 * set, may supply the result. If it returns null, each scale axis is interpolated separately
 * between the keyframe's start and end values.
 */
package taurus;

import com.airbnb.lottie.value.ScaleXY;
import com.airbnb.lottie.value.Keyframe;
import java.util.List;

public class ShapeDataValueAnimation extends KeyframeAnimation<ScaleXY> {

    public ShapeDataValueAnimation(List list) {
        super(list);
    }

    /**
     * Get the value for a particular keyframe at a given progression.
     */
    @Override
    public Object getValue(Keyframe keyframe, float keyframeProgress) {

        return getShapeValue(keyframe, keyframeProgress);
    }

    public ScaleXY getShapeValue(Keyframe<ScaleXY> keyframe, float keyframeProgress) {

        // Both end values are required, and a missing one throws instead of producing a partial
        // scale.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        final ScaleXY startValue = keyframe.startValue;
        final ScaleXY endValue = keyframe.endValue;

        if (valueCallback != null) {
            final ScaleXY value = valueCallback.computeValue(keyframe.startFrame,
                keyframe.endFrame,
                startValue,
                endValue,
                keyframeProgress,
                getLinearProgress(),
                getProgress());

            // A null from the callback is not treated as a result; it falls through to the default
            // interpolation.
            if (value != null) {
                return value;
            }
        }

        // Unlike the PointF variant, a new ScaleXY is allocated on every call, so callers may keep
        // the returned value. The x and y scales each go through KeyframeInterpolator.lerp with
        // the same keyframeProgress.
        final ScaleXY interpolatedShapeData = new ScaleXY(
            KeyframeInterpolator.lerp(startValue.getScaleX(), endValue.getScaleX(), keyframeProgress),
            KeyframeInterpolator.lerp(startValue.getScaleY(), endValue.getScaleY(), keyframeProgress));

        return interpolatedShapeData;
    }

}
