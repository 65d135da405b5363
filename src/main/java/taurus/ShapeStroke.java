/*
 * Immutable stroke model that a layer turns into drawing content: createContent passes this model,
 * the drawable and the layer to a new ShapeStrokeContent, which reads the colour, opacity, width,
 * dash pattern, dash offset, cap, join and miter limit back through the getters.
 */
package taurus;

import com.airbnb.lottie.LottieDrawable;

import java.util.List;

/**
 * A solid stroke model: colour, opacity (percent), width and dash keyframes, and the served
 * library's cap and join types.
 */
public class ShapeStroke implements AnimationFactory {
    private final String name;
    private final FloatKeyframeAnimation2 dashOffset;
    /**
     * One animation per dash entry; the constructor keeps the list it is given without copying it,
     * so later changes the caller makes to that list show through getLineDashPattern.
     */
    private final List<FloatKeyframeAnimation2> lineDashPattern;
    private final ConfigItem2 color;
    private final IntegerSource opacity;
    private final FloatKeyframeAnimation2 width;
    /**
     * Fully qualified because this class has the same simple name, ShapeStroke, as the library
     * class that declares these enums.
     */
    private final com.airbnb.lottie.model.content.ShapeStroke.LineCapType capType;
    private final com.airbnb.lottie.model.content.ShapeStroke.LineJoinType joinType;
    /**
     * A plain float rather than an animation, so unlike width and dash offset it holds one value
     * for the whole animation.
     */
    private final float miterLimit;

    public ShapeStroke(String name, FloatKeyframeAnimation2 dashOffset,
                       List<FloatKeyframeAnimation2> lineDashPattern, ConfigItem2 color,
                       IntegerSource opacity, FloatKeyframeAnimation2 width,
                       com.airbnb.lottie.model.content.ShapeStroke.LineCapType capType,
                       com.airbnb.lottie.model.content.ShapeStroke.LineJoinType joinType,
                       float miterLimit) {
        this.name = name;
        this.dashOffset = dashOffset;
        this.lineDashPattern = lineDashPattern;
        this.color = color;
        this.opacity = opacity;
        this.width = width;
        this.capType = capType;
        this.joinType = joinType;
        this.miterLimit = miterLimit;
    }

    /**
     * Builds a new content object on each call; the final fields let several contents share this
     * one model.
     */
    @Override
    public ChainNode createContent(LottieDrawable drawable, BaseLayer layer) {
        return new ShapeStrokeContent(drawable, layer, this);
    }

    public String getName() {
        return name;
    }

    public ConfigItem2 getColor() {
        return color;
    }

    public IntegerSource getOpacity() {
        return opacity;
    }

    public FloatKeyframeAnimation2 getWidth() {
        return width;
    }

    public List<FloatKeyframeAnimation2> getLineDashPattern() {
        return lineDashPattern;
    }

    public FloatKeyframeAnimation2 getDashOffset() {
        return dashOffset;
    }

    public com.airbnb.lottie.model.content.ShapeStroke.LineCapType getCapType() {
        return capType;
    }

    public com.airbnb.lottie.model.content.ShapeStroke.LineJoinType getJoinType() {
        return joinType;
    }

    public float getMiterLimit() {
        return miterLimit;
    }
}
