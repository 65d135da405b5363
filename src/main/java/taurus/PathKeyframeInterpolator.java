/*
 * Animates a point along each keyframe's Path. Progress f maps to the distance f times the path
 * length, and PathMeasure gives the position at that distance. A value callback that returns a
 * non-null point takes precedence. The PathMeasure is rebuilt only when the keyframe changes, and
 * one shared PointF is overwritten and returned on every call.
 */
package taurus;

import com.airbnb.lottie.value.Keyframe;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.List;

/**
 * Element 可按指定轨迹移动
 */
public class PathKeyframeInterpolator extends KeyframeAnimation<PointF> {
    private PathMeasure pathMeasure;
    /**
     * This reused instance is returned to callers, and each later call overwrites it.
     */
    private final PointF position = new PointF();
    private final float[] positionBuffer = new float[2];
    private PathKeyframe lastKeyframe;

    @Override
    public PointF getValue(Keyframe<PointF> keyframe, float f) {
        return getPointAt(keyframe, f);
    }

    public PathKeyframeInterpolator(List<? extends Keyframe<PointF>> list) {
        super(list);
    }

    public PointF getPointAt(Keyframe<PointF> keyframe, float f) {
        PathKeyframe pathKeyframe = (PathKeyframe) keyframe;
        Path path = pathKeyframe.getPath();
        // A keyframe without a path yields its start value unchanged.
        if (path == null) {
            return keyframe.startValue;
        }
        if (this.valueCallback != null) {
            PointF pointF = this.valueCallback.computeValue(pathKeyframe.startFrame, pathKeyframe.endFrame.floatValue(), pathKeyframe.startValue, pathKeyframe.endValue, getLinearProgress(), f, getProgress());
            if (pointF != null) {
                return pointF;
            }
        }
        // Measuring a path is rebuilt only when the keyframe object changes; the path is measured
        // as not forced closed.
        if (lastKeyframe != pathKeyframe) {
            pathMeasure = new PathMeasure(path, false);
            lastKeyframe = pathKeyframe;
        }
        PathMeasure pathMeasure = this.pathMeasure;
        // For example, a path of length 200 with f = 0.25 gives the point at distance 50. The
        // tangent is not requested.
        pathMeasure.getPosTan(f * pathMeasure.getLength(), this.positionBuffer, null);
        this.position.set(this.positionBuffer[0], this.positionBuffer[1]);
        return this.position;
    }
}
