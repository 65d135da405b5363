package taurus;

import android.graphics.PointF;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * PointF keyframe values, as the start and end points of a gradient: the same list as hw.
 */
public class PointKeyframeAnimation extends hw {

    public PointKeyframeAnimation(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }
}
