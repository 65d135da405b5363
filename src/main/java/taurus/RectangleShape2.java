package taurus;

import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;

/**
 * Immutable holder of a rectangle's name, position, size and corner radius, all fixed at
 * construction.
 */
public class RectangleShape2 implements ig {
  private final String name;
  private final id<PointF, PointF> position;
  private final hw size;
  private final hs cornerRadius;

  public RectangleShape2(String name, id<PointF, PointF> position,
      hw size, hs cornerRadius) {
    this.name = name;
    this.position = position;
    this.size = size;
    this.cornerRadius = cornerRadius;
  }

  public String getName() {
    return name;
  }

  public hs getCornerRadius() {
    return cornerRadius;
  }

  public hw getSize() {
    return size;
  }

  public id<PointF, PointF> getPosition() {
    return position;
  }

  /**
   * Builds a new gm for this drawable and layer on every call, passing this shape in.
   */
  @Override public ga a(LottieDrawable drawable,
      iq layer) {
    return new gm(drawable, layer, this);
  }

  /**
   * Leaves out name and corner radius, and labels the class RectangleShape.
   */
  @Override public String toString() {
    return "RectangleShape{" + "position=" + position + ", size=" + size + '}';
  }
}
