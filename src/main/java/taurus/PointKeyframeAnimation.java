package taurus;

import android.graphics.PointF;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * PointF keyframe values, as the start and end points of a gradient: the same list as AnimatablePointValue.
 */
public class PointKeyframeAnimation extends AnimatablePointValue {

    public PointKeyframeAnimation(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }
}
