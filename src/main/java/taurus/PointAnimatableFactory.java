/*
 * Combines two float keyframe sources, one for x and one for y, into a point animation. Each
 * getValue call builds a new PointAnimation from the values the x and y sources return.
 */
package taurus;

import android.graphics.PointF;

public class PointAnimatableFactory implements AnimatableValue<PointF, PointF> {
    private final FloatKeyframeAnimation2 xKeyframes;
    private final FloatKeyframeAnimation2 yKeyframes;

    public PointAnimatableFactory(FloatKeyframeAnimation2 xKeyframes,
                                  FloatKeyframeAnimation2 yKeyframes) {
        this.xKeyframes = xKeyframes;
        this.yKeyframes = yKeyframes;
    }

    @Override public BaseKeyframeAnimation<PointF, PointF> getValue() {
        return new PointAnimation(xKeyframes.getValue(), yKeyframes.getValue());
    }
}
