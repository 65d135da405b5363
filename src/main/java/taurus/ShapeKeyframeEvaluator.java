/*
 * Interpolates Gradient keyframes from Lottie. Every result is written into one Gradient sized
 * from the first keyframe's start value. Each getValue returns that same instance, so the next
 * call overwrites an earlier result.
 */
package taurus;

import com.airbnb.lottie.value.Keyframe;
import java.util.List;

public class ShapeKeyframeEvaluator extends KeyframeAnimation<Gradient> {

    private final Gradient vector;

    @Override
    Object getValue(Keyframe frame, float progress) {
        return interpolate(frame, progress);
    }

    public ShapeKeyframeEvaluator(List keyframeList) {
        super(keyframeList);
        Gradient start = (Gradient) ((Keyframe) keyframeList.get(0)).startValue;
        // A null first start value gives a zero-size gradient. The list must not be empty, because
        // get(0) is read.
        int count = start != null ? start.size() : 0;
        vector = new Gradient(new float[count], new int[count]);
    }

    Gradient interpolate(Keyframe<Gradient> frame, float progress) {
        vector.interpolate(frame.startValue, frame.endValue, progress);
        return vector;
    }
}
