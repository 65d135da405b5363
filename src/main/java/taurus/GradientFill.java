/*
 * Holds the parsed settings of a gradient fill in a shape group and, through createContent, builds
 * the GradientFillContent that draws it for a given drawable and layer. The fields are final: the
 * constructor sets them once, and afterwards they are reached only through the getters.
 */
package taurus;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.GradientType;

/**
 * A gradient fill item of a shape group: its name, linear or radial type, fill rule, animated
 * colour stops, opacity and start and end points.
 */
public class GradientFill implements AnimationFactory {
    private final String name;
    private final GradientType gradientType;
    private final Path.FillType fillType;
    /**
     * These are the colour stops that change over time; getGradientColor hands out this same
     * instance rather than a copy.
     */
    private final RecordPipeline gradientColor;
    private final IntegerSource opacity;
    private final PointKeyframeAnimation startPoint;
    private final PointKeyframeAnimation endPoint;

    public GradientFill(String name, GradientType gradientType, Path.FillType fillType,
                        RecordPipeline gradientColor, IntegerSource opacity,
                        PointKeyframeAnimation startPoint, PointKeyframeAnimation endPoint) {
        this.name = name;
        this.gradientType = gradientType;
        this.fillType = fillType;
        this.gradientColor = gradientColor;
        this.opacity = opacity;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public String getName() {
        return name;
    }

    public GradientType getGradientType() {
        return gradientType;
    }

    public Path.FillType getFillType() {
        return fillType;
    }

    public RecordPipeline getGradientColor() {
        return gradientColor;
    }

    public IntegerSource getOpacity() {
        return opacity;
    }

    public PointKeyframeAnimation getStartPoint() {
        return startPoint;
    }

    public PointKeyframeAnimation getEndPoint() {
        return endPoint;
    }

    @Override
    public ChainNode createContent(LottieDrawable drawable, BaseLayer layer) {
        // Each call builds a new content object for the given drawable and layer, with this model
        // passed as its source.
        return new GradientFillContent(drawable, layer, this);
    }
}
