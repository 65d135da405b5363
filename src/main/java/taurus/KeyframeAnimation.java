package taurus;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * A keyframe animation whose keyframes hold values of the output type itself: each subclass
 * computes the value between one keyframe's start and end values.
 */
public abstract class KeyframeAnimation<T> extends BaseKeyframeAnimation<T, T> {

  /** The keyframe progress handed to the last value computation. */
  private float currentKeyframeProgress;

  KeyframeAnimation(List<? extends Keyframe<T>> keyframes) {
    super(keyframes);
  }

  @SuppressWarnings("unchecked")
  @Override
  T getValueInternal(Keyframe<T> keyframe, float keyframeProgress) {
    currentKeyframeProgress = keyframeProgress;
    return (T) getValue(keyframe, keyframeProgress);
  }

  /**
   * The value for the given keyframe at the given (interpolated) keyframe progress.
   */
  abstract Object getValue(Keyframe<T> keyframe, float keyframeProgress);

  float getLinearCurrentKeyframeProgress() {
    return getLinearProgress();
  }

  /**
   * The interpolated progress within the current keyframe, as handed to the value computation
   * now running.
   */
  float getInterpolatedCurrentKeyframeProgress() {
    return currentKeyframeProgress;
  }

  float getOverallProgress() {
    return getProgress();
  }
}
