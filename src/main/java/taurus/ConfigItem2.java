package taurus;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * Colour keyframes (ARGB ints), as the fill and stroke colours of a text layer.
 */
public class ConfigItem2 extends ValueListBase<Integer, Integer> {

    public ConfigItem2(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    /**
     * A new animation over these keyframes that blends the two colours of the current keyframe,
     * unless a value callback supplies the colour.
     */
    @Override
    public BaseKeyframeAnimation<Integer, Integer> getValue() {
        return new KeyframeAnimation<Integer>(values) {
            @Override
            Integer getValue(Keyframe<Integer> keyframe, float keyframeProgress) {
                if (keyframe.startValue == null || keyframe.endValue == null) {
                    throw new IllegalStateException("Missing values for keyframe.");
                }
                if (valueCallback != null) {
                    Integer value = valueCallback.computeValue(keyframe.startFrame, keyframe.endFrame,
                            keyframe.startValue, keyframe.endValue, keyframeProgress,
                            getLinearCurrentKeyframeProgress(), getOverallProgress());
                    if (value != null) {
                        return value;
                    }
                }
                return Interpolations.interpolateColor(keyframeProgress, keyframe.startValue,
                        keyframe.endValue);
            }
        };
    }
}
