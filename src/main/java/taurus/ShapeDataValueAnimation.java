package taurus;

import java.util.List;

/**
 * Interpolates ShapeData between keyframes, with a value callback able to override the result.
 */
public class ShapeDataValueAnimation extends KeyframeAnimation {

    public ShapeDataValueAnimation(List list) {
        super(list);
    }

    /**
     * Get the value for a particular keyframe at a given progression.
     */
    @Override
    public Object getValue(Keyframe2 keyframe, float keyframeProgress) {

        return getShapeValue(keyframe, keyframeProgress);
    }

    public ShapeData getShapeValue(Keyframe2<ShapeData> keyframe, float keyframeProgress) {

        // Both ends are required, even when a value callback would supply the result.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        final ShapeData startValue = keyframe.startValue;
        final ShapeData endValue = keyframe.endValue;

        // A non-null callback result replaces interpolation. A null result falls through.
        if (valueCallback != null) {
            final ShapeData value = valueCallback.computeValue(keyframe.startFrame,
                keyframe.endFrame,
                startValue,
                endValue,
                keyframeProgress,
                getLinearProgress(),
                getProgress());

            if (value != null) {
                return value;
            }
        }

        // A new ShapeData is built on every call, unlike the reused PointF, so results may be
        // kept.
        final ShapeData interpolatedShapeData = new ShapeData(
            KeyframeInterpolator.lerp(startValue.getX(), endValue.getX(), keyframeProgress),
            KeyframeInterpolator.lerp(startValue.getY(), endValue.getY(), keyframeProgress));

        return interpolatedShapeData;
    }

}
