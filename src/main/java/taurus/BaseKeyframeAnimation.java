package taurus;

import com.airbnb.lottie.value.Keyframe;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps a progress value onto a list of keyframes and computes the value between them. Subclasses
 * supply the per-keyframe value.
 */
public abstract class BaseKeyframeAnimation<K, A> {
  public interface AnimationListener {
    void onValueChanged();
  }

  private final List<? extends Keyframe<K>> keyframes;
  final List<AnimationListener> listeners = new ArrayList<>();
  protected ValueCallback2<A> valueCallback;

  private Keyframe<K> cachedKeyframe;

  private float progress = 0f;
  private boolean isDiscrete = false;

  BaseKeyframeAnimation(List<? extends Keyframe<K>> keyframes) {
    this.keyframes = keyframes;
  }

  public void setDiscrete(){
    isDiscrete = true;
  }

  public void addListener(AnimationListener listener) {
    listeners.add(listener);
  }

  /**
   * Clamps to the first keyframe's start and the last keyframe's end, or to 0 and 1 when there are
   * no keyframes. Listeners fire only when the clamped value changes.
   */
  public void setProgress(float progress) {
    if (progress < this.getMinProgress()) {
      progress = this.getMinProgress();
    } else if (progress > this.getMaxProgress()) {
      progress = this.getMaxProgress();
    }
    if (progress == this.progress) {
      return;
    }
    this.progress = progress;
    notifyListeners();
  }

  public void notifyListeners() {
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onValueChanged();
    }
  }

  /**
   * Needs at least one keyframe. The last hit is cached so steady playback skips the search. If no
   * keyframe contains the progress, the loop ends on the first one.
   */
  private Keyframe<K> findKeyframe() {
    if (cachedKeyframe != null && cachedKeyframe.containsProgress(progress)) {
      return cachedKeyframe;
    }
    Keyframe<K> keyframe = keyframes.get(keyframes.size() - 1);
    if (progress < keyframe.getStartProgress()) {
      // looks for the correct keyframe as long as the current one is bigger than the current
      // progress. need to start from the end because progress obviously will normally be larger.
      // In the case of paths that move backwards, this won't work so well.
      for (int i = keyframes.size() - 1; i >= 0; i--) {
        keyframe = keyframes.get(i);
        if (keyframe.containsProgress(progress)) {
          break;
        }
      }
    }
    cachedKeyframe = keyframe;
    return keyframe;
  }

  /**
   * @return The linearly interpolated progress, irrespective of the progress
   * interpolation {@link Keyframe#interpolator}.
   */
  float getLinearProgress() {
    // Discrete animations always report 0, so the interpolator also receives 0.
    if (isDiscrete)
      return 0; // return 0 if discrete animation

    Keyframe keyframe = findKeyframe();

    if (keyframe.isStatic()) {
      return 0f;
    }

    // Example: start 0.2, end 0.6 and progress 0.3 give 0.1 / 0.4 = 0.25.
    return (progress - keyframe.getStartProgress()) /
        (keyframe.getEndProgress() - keyframe.getStartProgress());
  }

  private float getInterpolatedProgress() {
    Keyframe<K> keyframe = findKeyframe();

    if (keyframe.isStatic()) {
      return 0f;
    }

    return keyframe.interpolator.getInterpolation(getLinearProgress());
  }

  private float getMinProgress() {
    return keyframes.isEmpty() ? 0f : keyframes.get(0).getStartProgress();
  }

  float getMaxProgress() {
    return keyframes.isEmpty() ? 1f : keyframes.get(keyframes.size() - 1).getEndProgress();
  }

  public A getValue() {
    return getValueInternal(findKeyframe(), getInterpolatedProgress());
  }

  /**
   * Computes the value for the given keyframe and keyframe progress.
   */
  abstract A getValueInternal(Keyframe<K> keyframe, float linearKeyframeProgress);

  public float getProgress() {
    return progress;
  }

  /**
   * Detaches the old callback before attaching the new one, so only one callback points at this
   * animation.
   */
  public void setValueCallback(ValueCallback2<A> callback) {
    if (this.valueCallback != null) {
      this.valueCallback.setAnimation(null);
    }

    this.valueCallback = callback;
    if (callback != null) {
      callback.setAnimation(this);
    }
  }
}
