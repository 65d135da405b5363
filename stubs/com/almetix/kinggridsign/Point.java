// Stand-in for the handwriting SDK's pen point (no registry serves the SDK): one sampled position.
package com.almetix.kinggridsign;

/**
 * One sampled pen position in view coordinates; strokeStart marks the first point of a stroke.
 */
public class Point {
    public final float x;
    public final float y;
    public final boolean strokeStart;

    public Point(float x, float y, boolean strokeStart) {
        this.x = x;
        this.y = y;
        this.strokeStart = strokeStart;
    }
}
