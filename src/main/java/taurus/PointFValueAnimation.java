/*
 * Computes PointF values between two keyframes for a KeyframeAnimation. An installed value
 * callback can override the result, and a null from the callback falls back to linear
 * interpolation between the keyframe's start and end points.
 */
package taurus;

import android.graphics.PointF;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class PointFValueAnimation extends KeyframeAnimation<PointF> {

    /**
     * Every default result is written into this one point. Callers get the same mutable instance
     * each time and must copy it if they keep it past the next call.
     */
    private final PointF reusablePoint = new PointF();

    public PointFValueAnimation(List list) {
        super(list);
    }

    /**
     * Get the animation value for a particular keyframe at a given progression.
     */
    @Override
    public Object getValue(Keyframe keyframe, float keyframeProgress) {

        return getPointValue(keyframe, keyframeProgress);
    }

    public PointF getPointValue(Keyframe<PointF> keyframe, float keyframeProgress) {

        // A keyframe without both end values cannot be interpolated, so it fails fast instead of
        // returning a partial point.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        final PointF startPoint = keyframe.startValue;
        final PointF endPoint = keyframe.endValue;

        if (valueCallback != null) {
            final PointF value = valueCallback.computeValue(keyframe.startFrame,
                keyframe.endFrame,
                startPoint,
                endPoint,
                keyframeProgress,
                getLinearProgress(),
                getProgress());

            if (value != null) {
                return value;
            }
        }

        // Each axis is interpolated linearly. For example, start (0,0), end (10,20) and progress
        // 0.5 give (5,10).
        reusablePoint.set(
            startPoint.x + (endPoint.x - startPoint.x) * keyframeProgress,
            startPoint.y + (endPoint.y - startPoint.y) * keyframeProgress);
        return reusablePoint;
    }


}
