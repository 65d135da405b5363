package taurus;

/**
 * Gradient.
 */
public class Gradient {
  private final float[] positions;
  private final int[] colors;

  /**
   * Creates a gradient.
   *
   * @param positions Array of color stop positions.
   * @param colors Array of color stop values. Each value represents the color at the offset specified by its corresponding position in the positions array.
   */
  public Gradient(float[] positions, int[] colors) {
    // Both arrays are kept by reference, and interpolate writes into them in place.
    this.positions = positions;
    this.colors = colors;
  }

  public float[] getPositions() {
    return positions;
  }

  public int[] getColors() {
    return colors;
  }

  /**
   * Gets the number of color stops in the gradient.
   */
  public int size() {
    return colors.length;
  }

  /**
   * Interpolates this gradient's positions and colors from the ones in {@code startValue} and {@code endValue} based on {@code percentage}.
   */
  public void interpolate(Gradient startValue, Gradient endValue, float percentage) {
    // Only the colour counts are compared. The positions arrays, and this gradient's own arrays,
    // must be at least as long as start's colours.
    if (startValue.colors.length != endValue.colors.length) {
      throw new IllegalArgumentException("Cannot interpolate between gradients. Lengths vary (" +
          startValue.colors.length + " vs " + endValue.colors.length + ")");
    }
    // Each stop blends independently: position i is lerped and colour i is interpolated with the
    // same percentage.
    for (int i = 0; i < startValue.colors.length; i++) {
      positions[i] = KeyframeInterpolator.lerp(startValue.positions[i], endValue.positions[i], percentage);
      colors[i] = Interpolations.interpolateColor(percentage, startValue.colors[i], endValue.colors[i]);
    }
  }

}
