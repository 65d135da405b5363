package taurus;

import android.graphics.Path;
import android.graphics.PointF;

/**
 * A path-based keyframe. getPath returns null when no path was built, so callers must handle null.
 */
public class PathKeyframe extends Keyframe2<PointF> {
    private Path path;

    public PathKeyframe(AnimationComposition composition, Keyframe2<PointF> keyframe) {
        // The control points are not stored, and are used only to build the path.
        super(composition, keyframe.startValue, keyframe.endValue, keyframe.interpolator, keyframe.startFrame, keyframe.endFrame);


        // No path is built when start and end are the same point.
        boolean needsRepeat =
                (endValue != null) &&
                        (startValue != null && startValue.equals(((PointF) endValue).x, ((PointF) endValue).y));

        // A null end value or identical start and end points leave path null.
        if (endValue != null && !needsRepeat) {

            path = PathBuilder.build(
                    startValue, endValue, keyframe.controlPoint1, keyframe.controlPoint2);
        }
    }


    Path getPath() {
        return path;
    }
}
