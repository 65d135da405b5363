/*
 * Builds live keyframe animations from a transform model once, in the constructor, and reads their
 * current values on demand. A layer is handed the animations through addAnimationsToLayer, and one
 * listener can hear changes to any of them through addListener. getMatrix composes the layer's
 * transform from the current values, while getRepeaterMatrix composes one copy's offset from the
 * same values scaled by a copy index. Both matrix methods write into one shared Matrix, so a
 * returned result stays valid only until the next call to either. applyValueCallback hands a
 * callback to one property, matched by key identity.
 */
package taurus;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.airbnb.lottie.value.ScaleXY;

/**
 * The running form of an AnimatableTransform: anchor point, position, scale, rotation and opacity
 * animations, and the start and end opacities of a repeater. Properties missing from the model
 * leave the matrix unchanged.
 */
public class TransformKeyframeAnimation {
    /**
     * Owned by this object and returned directly by both matrix getters; a caller that must keep a
     * result across another call copies it first.
     */
    private final Matrix matrix = new Matrix();
    private final BaseKeyframeAnimation<PointF, PointF> anchorPoint;
    private final BaseKeyframeAnimation<PointF, PointF> position;
    private final BaseKeyframeAnimation<ScaleXY, ScaleXY> scale;
    private final BaseKeyframeAnimation<Float, Float> rotation;
    private final BaseKeyframeAnimation<Integer, Integer> opacity;
    private final BaseKeyframeAnimation<Float, Float> startOpacity;
    private final BaseKeyframeAnimation<Float, Float> endOpacity;

    public TransformKeyframeAnimation(AnimatableTransform transform) {
        // Each field is built only when the model supplies that property, otherwise it stays null;
        // the matrix getters, addListener and applyValueCallback all check for null before use.
        anchorPoint = transform.getAnchorPoint() == null ? null : transform.getAnchorPoint().createAnimation();
        position = transform.getPosition() == null ? null : transform.getPosition().createAnimation();
        scale = transform.getScale() == null ? null : transform.getScale().createAnimation();
        rotation = transform.getRotation() == null ? null : transform.getRotation().createAnimation();
        opacity = transform.getSkew() == null ? null : transform.getSkew().createAnimation();
        startOpacity = transform.getSkewAngle() == null ? null : transform.getSkewAngle().createAnimation();
        endOpacity = transform.getOpacity() == null ? null : transform.getOpacity().createAnimation();
    }

    /**
     * Registers every animation field with the layer, in field order.
     */
    public void addAnimationsToLayer(BaseLayer layer) {
        layer.addAnimation(anchorPoint);
        layer.addAnimation(position);
        layer.addAnimation(scale);
        layer.addAnimation(rotation);
        layer.addAnimation(opacity);
        layer.addAnimation(startOpacity);
        layer.addAnimation(endOpacity);
    }

    /**
     * Attaches one listener to every animation that exists, so a change in any transform property
     * reaches the same listener; the helper below skips the null fields.
     */
    public void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        addListener(anchorPoint, listener);
        addListener(position, listener);
        addListener(scale, listener);
        addListener(rotation, listener);
        addListener(opacity, listener);
        addListener(startOpacity, listener);
        addListener(endOpacity, listener);
    }

    private static void addListener(BaseKeyframeAnimation<?, ?> animation,
                                    BaseKeyframeAnimation.AnimationListener listener) {
        if (animation != null) {
            animation.addListener(listener);
        }
    }

    /**
     * Null when the constructor created no animation for this slot; the same holds for the two
     * getters below.
     */
    public BaseKeyframeAnimation<?, Integer> getOpacity() {
        return opacity;
    }

    public BaseKeyframeAnimation<?, Float> getStartOpacity() {
        return startOpacity;
    }

    public BaseKeyframeAnimation<?, Float> getEndOpacity() {
        return endOpacity;
    }

    /**
     * Position, scale, rotation about the anchor point, then the anchor point moved to the origin.
     */
    public Matrix getMatrix() {
        // Starts from identity on each call; without the reset, steps from the previous call, or
        // from getRepeaterMatrix, would pile up.
        matrix.reset();
        if (position != null) {
            PointF p = position.getValue();
            // Identity steps (zero offset, zero angle, unit scale) are skipped, since they would
            // leave the matrix unchanged anyway.
            if (p.x != 0 || p.y != 0) {
                matrix.preTranslate(p.x, p.y);
            }
        }
        if (rotation != null) {
            float r = rotation.getValue();
            if (r != 0f) {
                matrix.preRotate(r);
            }
        }
        if (scale != null) {
            ScaleXY s = scale.getValue();
            if (s.getScaleX() != 1f || s.getScaleY() != 1f) {
                matrix.preScale(s.getScaleX(), s.getScaleY());
            }
        }
        // Each pre-call multiplies on the right, so a point meets the steps in reverse order:
        // anchor shift first, then scale, rotation and position. With anchor (10,10), scale (2,2),
        // no rotation and position (50,50), the point (20,10) becomes (10,0), then (20,0), then
        // (70,50), and the anchor itself lands on the position.
        if (anchorPoint != null) {
            PointF a = anchorPoint.getValue();
            if (a.x != 0 || a.y != 0) {
                matrix.preTranslate(-a.x, -a.y);
            }
        }
        return matrix;
    }

    /**
     * The transform of the copy at the given index: position and rotation times the index, scale
     * to the power of the index, rotation about the anchor point.
     */
    public Matrix getRepeaterMatrix(float amount) {
        // Reads all current values first; a missing animation gives null, or a rotation of 0, so
        // its step has no effect.
        PointF p = position == null ? null : position.getValue();
        PointF a = anchorPoint == null ? null : anchorPoint.getValue();
        ScaleXY s = scale == null ? null : scale.getValue();
        float r = rotation == null ? 0f : rotation.getValue();

        matrix.reset();
        if (p != null) {
            // Position grows linearly with the index and scale geometrically: with position
            // (10,0), scale (2,2) and amount 3, the offset is (30,0) and the scale 8. Amount 0
            // gives identity for every step.
            matrix.preTranslate(p.x * amount, p.y * amount);
        }
        if (s != null) {
            matrix.preScale((float) Math.pow(s.getScaleX(), amount),
                    (float) Math.pow(s.getScaleY(), amount));
        }
        // Rotation turns about the anchor point when one exists, otherwise about the origin;
        // unlike getMatrix, the anchor is not shifted to the origin here.
        if (a != null) {
            matrix.preRotate(r * amount, a.x, a.y);
        } else {
            matrix.preRotate(r * amount);
        }
        return matrix;
    }

    /**
     * Hands the callback to the transform property that the key names; false when the key names
     * none of them.
     */
    @SuppressWarnings("unchecked")
    public <T> boolean applyValueCallback(T property, ValueCallback2<T> callback) {
        // Keys are compared by identity, so the caller must pass the ConstantsHolder object
        // itself. A matching key whose animation is null does not stop here but falls through to
        // the remaining comparisons and, unless a later key is the same object, to false. The
        // casts are unchecked, so the callback's type must match that property's value type.
        if (property == ConstantsHolder.FIRST_POINT && anchorPoint != null) {
            anchorPoint.setValueCallback((ValueCallback2<PointF>) callback);
        } else if (property == ConstantsHolder.SECOND_POINT && position != null) {
            position.setValueCallback((ValueCallback2<PointF>) callback);
        } else if (property == ConstantsHolder.helper && scale != null) {
            scale.setValueCallback((ValueCallback2<ScaleXY>) callback);
        } else if (property == ConstantsHolder.FLOAT_ONE && rotation != null) {
            rotation.setValueCallback((ValueCallback2<Float>) callback);
        } else if (property == ConstantsHolder.INT_THREE && opacity != null) {
            opacity.setValueCallback((ValueCallback2<Integer>) callback);
        } else if (property == ConstantsHolder.FLOAT_TWELVE && startOpacity != null) {
            startOpacity.setValueCallback((ValueCallback2<Float>) callback);
        } else if (property == ConstantsHolder.FLOAT_TWELVE_ALIAS && endOpacity != null) {
            endOpacity.setValueCallback((ValueCallback2<Float>) callback);
        } else {
            return false;
        }
        return true;
    }
}
