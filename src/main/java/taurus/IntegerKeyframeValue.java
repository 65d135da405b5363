/*
 * Works out an Integer value from one keyframe at a given progress, for an animation built on
 * KeyframeAnimation. getValue hands the keyframe to getIntegerValue. There a registered value
 * callback may return its own result, and otherwise the value is interpolated linearly between the
 * keyframe's start and end.
 */
package taurus;

import com.airbnb.lottie.value.Keyframe;
import java.util.List;

public class IntegerKeyframeValue extends KeyframeAnimation<Integer> {

    @Override
    Object getValue(Keyframe keyframe, float progress) {
        return getIntegerValue(keyframe, progress);
    }

    public IntegerKeyframeValue(List list) {
        super(list);
    }

    Integer getIntegerValue(Keyframe<Integer> keyFrame, float progress) {

        // Both ends are required; a keyframe missing either one throws instead of being
        // interpolated.
        if (keyFrame.startValue == null || keyFrame.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        if (valueCallback != null) {
            Integer value = valueCallback.computeValue(keyFrame.startFrame, keyFrame.endFrame, keyFrame.startValue, keyFrame.endValue, progress, getLinearCurrentKeyframeProgress(), getInterpolatedCurrentKeyframeProgress());
            // A null from the callback falls through to the default interpolation.
            if (value != null) {
                return value;
            }
        }
        // Example: start 0, end 100 and progress 0.5 give 50.
        return KeyframeInterpolator.lerp(keyFrame.startValue, keyFrame.endValue, progress);
    }

}
