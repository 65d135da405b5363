/*
 * Holds the keyframes of an animatable point and turns them into an animation. getValue checks
 * only the first keyframe: a static one gives a PointFValueAnimation, otherwise a
 * PathKeyframeInterpolator. The no-argument constructor supplies a single keyframe at (0, 0).
 */
package taurus;

import com.airbnb.lottie.value.Keyframe;
import android.graphics.PointF;

import java.util.Collections;
import java.util.List;

public class PointAnimatableValue implements AnimatableValue<PointF, PointF> {
  private final List<Keyframe<PointF>> keyframes;

  public PointAnimatableValue() {
    this.keyframes = Collections.singletonList(new Keyframe<>(new PointF(0, 0)));
  }

  /**
   * The list is stored as given, and an empty list makes getValue throw on get(0).
   */
  public PointAnimatableValue(List<Keyframe<PointF>> keyframes) {
    this.keyframes = keyframes;
  }

  @Override public BaseKeyframeAnimation<PointF, PointF> getValue() {
    if (keyframes.get(0).isStatic()) {
      return new PointFValueAnimation(keyframes);
    }
    return new PathKeyframeInterpolator(keyframes);
  }
}
