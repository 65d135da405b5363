/*
 * Produces integer values for a keyframe animation, letting a value callback override the result
 * and otherwise interpolating between the keyframe's start and end values.
 */
package taurus;

import com.airbnb.lottie.value.Keyframe;
import java.util.List;

public class IntegerKeyframeAnimation
    extends KeyframeAnimation<Integer> {

  public IntegerKeyframeAnimation(List<? extends Keyframe<Integer>> keyframes) {
    super(keyframes);
  }

  public Integer getIntegerValue(Keyframe<Integer> keyframe, float keyFrameProgress) {
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    // A callback that returns null falls through to interpolation, so it can override just some
    // frames.
    if (valueCallback != null) {
      Integer value = valueCallback.computeValue(keyframe.startFrame,
          keyframe.endFrame,
          keyframe.startValue,
          keyframe.endValue,
          keyFrameProgress,
          getLinearCurrentKeyframeProgress(),
          getOverallProgress());
      if (value != null) {
        return value;
      }
    }

    return Interpolations.interpolateInt(
        keyFrameProgress,
        keyframe.startValue,
        keyframe.endValue);
  }

  @Override
  public Object getValue(Keyframe<Integer> keyframe, float keyframeProgress) {
    // Boxes the result for the generic base-class accessor.
    return Integer.valueOf(getIntegerValue(keyframe, keyframeProgress));
  }
}
