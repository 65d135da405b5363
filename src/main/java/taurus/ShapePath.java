/*
 * Immutable description of one named shape path at an index, holding its path keyframe animation.
 * As an AnimationFactory it creates, for a given Lottie drawable and layer, a
 * ShapeTrimmedPathContent that receives this object. toString shows only the name and index.
 */
package taurus;

import com.airbnb.lottie.LottieDrawable;

public class ShapePath implements AnimationFactory {
    private final String name;
    private final int index;
    private final PathKeyframeAnimation shapeData;

    public ShapePath(String name, int index, PathKeyframeAnimation shapePath) {
        this.name = name;
        this.index = index;
        this.shapeData = shapePath;
    }

    public String getName() {
        return name;
    }

    public PathKeyframeAnimation getShapeData() {
        return shapeData;
    }

    @Override public ChainNode createContent(LottieDrawable lottieDrawable,
            BaseLayer baseLayer) {
        return new ShapeTrimmedPathContent(lottieDrawable,baseLayer,this);
    }

    @Override public String toString() {
        return "ShapePath{" +
                "name=" + name +
                ", index=" + index +
                '}';
    }
}
