/*
 * An unchanging shape description holding a name, an animatable position, an animatable size and a
 * hidden flag; createContent turns it into an EllipseContent for the given drawable and layer,
 * handing this object over as its source.
 */
package taurus;

import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;

/**
 * An ellipse model: its position and size, and whether its path runs the other way round.
 */
public class RectangleShape implements AnimationFactory {
    private final String name;
    private final AnimatableValue<PointF, PointF> position;
    private final AnimatablePointValue size;
    private final boolean isHidden;

    public RectangleShape(String name, AnimatableValue<PointF, PointF> position, AnimatablePointValue size,
                          boolean isHidden) {
        this.name = name;
        this.position = position;
        this.size = size;
        this.isHidden = isHidden;
    }

    public String getName() {
        return name;
    }

    public AnimatableValue<PointF, PointF> getPosition() {
        return position;
    }

    public AnimatablePointValue getSize() {
        return size;
    }

    public boolean isHidden() {
        return isHidden;
    }

    /**
     * A new content object is created on each call; nothing is cached here.
     */
    @Override
    public ChainNode createContent(LottieDrawable drawable, BaseLayer layer) {
        return new EllipseContent(drawable, layer, this);
    }
}
