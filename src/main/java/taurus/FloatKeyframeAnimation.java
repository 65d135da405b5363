/*
 * Computes the float value of a keyframe animation at a given progress. A registered value
 * callback gets the first chance to supply the result; otherwise the keyframe's start and end
 * values are interpolated.
 */
package taurus;

import com.airbnb.lottie.value.Keyframe;
import java.util.List;

public class FloatKeyframeAnimation extends KeyframeAnimation<Float> {
    @Override
    Object getValue(Keyframe lastKeyframe, float progress) {
        return computeFloatValue(lastKeyframe, progress);
    }

    public FloatKeyframeAnimation(List list) {
        super(list);
    }
    Float computeFloatValue(Keyframe<Float> keyframe, float progress) {
        // A keyframe missing either end value cannot be interpolated, so the method fails fast
        // instead of unboxing a null.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        if (valueCallback != null) {
            Float value = valueCallback
                .computeValue(keyframe.startFrame, keyframe.endFrame, keyframe.startValue, keyframe.endValue, progress,
                    getLinearCurrentKeyframeProgress(), getProgress());
            // A null from the callback means it declined, so control falls through to
            // interpolation.
            if (value != null) {
                return value;
            }
        }
        return KeyframeInterpolator.lerp(keyframe.startValue, keyframe.endValue, progress);
    }
}
