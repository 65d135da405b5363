/*
 * Immutable description of a fill that a layer turns into drawing content: createContent passes
 * this model, the drawable and the layer to a new FillContent, which reads the colour, opacity and
 * fill type back through the getters.
 */
package taurus;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;

/**
 * A solid fill model: colour and opacity (percent) keyframes and the path fill type.
 */
public class ShapeFill implements AnimationFactory {
    private final String name;
    private final Path.FillType fillType;
    private final ConfigItem2 color;
    private final IntegerSource opacity;

    public ShapeFill(String name, Path.FillType fillType, ConfigItem2 color, IntegerSource opacity) {
        this.name = name;
        this.fillType = fillType;
        this.color = color;
        this.opacity = opacity;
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

    public Path.FillType getFillType() {
        return fillType;
    }

    /**
     * Each call builds a new FillContent; because every field is final, several contents can share
     * one model.
     */
    @Override
    public ChainNode createContent(LottieDrawable drawable, BaseLayer layer) {
        return new FillContent(drawable, layer, this);
    }
}
