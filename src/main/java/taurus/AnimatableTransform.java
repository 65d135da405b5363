/*
 * Holds the seven animatable parts of a layer transform, each given to the full constructor or
 * default-constructed by the no-argument one. createAnimation hands this object to a new
 * TransformKeyframeAnimation. createContent from AnimationFactory returns null, so callers that
 * ask a transform for drawable content get nothing and must handle null.
 */
package taurus;

import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;

public class AnimatableTransform implements AnimationFactory {
    private final PointAnimatableValue anchorPoint;
    private final AnimatableValue<PointF, PointF> position;
    private final PointKeyframes scale;
    private final FloatKeyframeAnimation2 rotation;
    private final IntegerSource skew;
    private final FloatKeyframeAnimation2 skewAngle;
    private final FloatKeyframeAnimation2 opacity;

    /**
     * Every part gets its own fresh instance, so two default transforms share no animation
     * objects.
     */
    public AnimatableTransform() {
        this(new PointAnimatableValue(), new PointAnimatableValue(), new PointKeyframes(),
                new FloatKeyframeAnimation2(), new IntegerSource(), new FloatKeyframeAnimation2(),
                new FloatKeyframeAnimation2());
    }

    /**
     * Parts are stored as given, with no null checks, and the fields are final, so a transform's
     * parts can't be swapped after construction.
     */
    public AnimatableTransform(PointAnimatableValue anchorPoint, AnimatableValue<PointF, PointF> position,
                               PointKeyframes scale, FloatKeyframeAnimation2 rotation, IntegerSource skew,
                               FloatKeyframeAnimation2 skewAngle, FloatKeyframeAnimation2 opacity) {
        this.anchorPoint = anchorPoint;
        this.position = position;
        this.scale = scale;
        this.rotation = rotation;
        this.skew = skew;
        this.skewAngle = skewAngle;
        this.opacity = opacity;
    }

    public PointAnimatableValue getAnchorPoint() {
        return anchorPoint;
    }

    public AnimatableValue<PointF, PointF> getPosition() {
        return position;
    }

    public PointKeyframes getScale() {
        return scale;
    }

    public FloatKeyframeAnimation2 getRotation() {
        return rotation;
    }

    public IntegerSource getSkew() {
        return skew;
    }

    public FloatKeyframeAnimation2 getSkewAngle() {
        return skewAngle;
    }

    public FloatKeyframeAnimation2 getOpacity() {
        return opacity;
    }

    @Override
    public ChainNode createContent(LottieDrawable drawable, BaseLayer layer) {
        return null;
    }

    /**
     * Each call returns a separate TransformKeyframeAnimation constructed from this transform.
     */
    public TransformKeyframeAnimation createAnimation() {
        return new TransformKeyframeAnimation(this);
    }
}
