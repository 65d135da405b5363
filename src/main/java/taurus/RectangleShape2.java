/*
 * An immutable description, held in final fields, of a rectangle in a Lottie animation: a name, an
 * animatable position and size, and a keyframed corner radius. createContent turns it into a
 * RoundedRectContent bound to the given drawable and layer. toString leaves out the name and the
 * corner radius.
 */
package taurus;

import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;

public class RectangleShape2 implements AnimationFactory {
  private final String name;
  private final AnimatableValue<PointF, PointF> position;
  private final AnimatablePointValue size;
  private final FloatKeyframeAnimation2 cornerRadius;

  public RectangleShape2(String name, AnimatableValue<PointF, PointF> position,
      AnimatablePointValue size, FloatKeyframeAnimation2 cornerRadius) {
    this.name = name;
    this.position = position;
    this.size = size;
    this.cornerRadius = cornerRadius;
  }

  public String getName() {
    return name;
  }

  public FloatKeyframeAnimation2 getCornerRadius() {
    return cornerRadius;
  }

  public AnimatablePointValue getSize() {
    return size;
  }

  public AnimatableValue<PointF, PointF> getPosition() {
    return position;
  }

  @Override public ChainNode createContent(LottieDrawable drawable,
      BaseLayer layer) {
    return new RoundedRectContent(drawable, layer, this);
  }

  @Override public String toString() {
    return "RectangleShape{" + "position=" + position + ", size=" + size + '}';
  }
}
