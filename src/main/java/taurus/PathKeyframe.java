/*
 * Copies a Lottie PointF keyframe's values, interpolator and frame range, and precomputes an
 * android Path from its start to its end through the keyframe's control points pathCp1 and pathCp2
 * via PathBuilder.
 */
package taurus;

import android.graphics.Path;
import android.graphics.PointF;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.value.Keyframe;

public class PathKeyframe extends Keyframe<PointF> {
    private Path path;

    public PathKeyframe(LottieComposition composition, Keyframe<PointF> keyframe) {
        super(composition, keyframe.startValue, keyframe.endValue, keyframe.interpolator, keyframe.startFrame, keyframe.endFrame);


        // No path is built when start and end are the same point.
        boolean needsRepeat =
                (endValue != null) &&
                        (startValue != null && startValue.equals(endValue.x, endValue.y));

        // A null endValue or a zero-length segment leaves path null.
        if (endValue != null && !needsRepeat) {

            path = PathBuilder.build(
                    startValue, endValue, keyframe.pathCp1, keyframe.pathCp2);
        }
    }


    /**
     * May return null for the cases above, so callers must handle a missing path.
     */
    Path getPath() {
        return path;
    }
}
