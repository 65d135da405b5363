package taurus;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;

import com.airbnb.lottie.utils.Utils;

/**
 * Path helpers of the animation copy.
 */
public final class PathBuilder {

    private PathBuilder() {
    }

    /**
     * A cubic path from start to end through the two control points; a straight line when a
     * control point is missing or both lie on the ends.
     */
    public static Path build(PointF start, PointF end, PointF controlPoint1, PointF controlPoint2) {
        return Utils.createPath(start, end, controlPoint1, controlPoint2);
    }

    /** The screen density: how many pixels one unit of the animation takes. */
    public static float getDensity() {
        return Utils.dpScale();
    }

    /** The scale that the matrix applies to a unit length. */
    public static float getScale(Matrix matrix) {
        return Utils.getScale(matrix);
    }

    /**
     * Trims the path to the trim path's current start and end (percent) and offset (degrees);
     * leaves it as it is when there is no trim path.
     */
    public static void applyTrimPath(Path path, TrimPathContent trimPath) {
        if (trimPath == null) {
            return;
        }
        float start = trimPath.getStart().getValue() / 100f;
        float end = trimPath.getEnd().getValue() / 100f;
        float offset = trimPath.getOffset().getValue() / 360f;
        Utils.applyTrimPathIfNeeded(path, start, end, offset);
    }
}
