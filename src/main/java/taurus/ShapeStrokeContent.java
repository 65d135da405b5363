/*
 * Stroke content for an animated shape. Before the base class draws the stroke, it sets the
 * paint's color, and optionally a color filter, from keyframe animations. The color animation is
 * built from the stroke's color, gets this object as its listener and is added to the layer. A
 * color-filter animation exists only after a value callback installs one.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import com.airbnb.lottie.LottieDrawable;

public class ShapeStrokeContent extends BaseStrokeContent
{
    private final BaseLayer layer;
    private final String name;
    private final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
    private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

    public ShapeStrokeContent(final LottieDrawable lottieDrawable, final BaseLayer baseLayer, final ShapeStroke shapeStroke) {
        super(lottieDrawable, baseLayer, shapeStroke.getCapType().toPaintCap(), shapeStroke.getJoinType().toPaintJoin(), shapeStroke.getMiterLimit(), shapeStroke.getOpacity(), shapeStroke.getWidth(), shapeStroke.getLineDashPattern(), shapeStroke.getDashOffset());
        this.layer = baseLayer;
        this.name = shapeStroke.getName();
        (this.colorAnimation = shapeStroke.getColor().createAnimation()).addListener(this);
        baseLayer.addAnimation(this.colorAnimation);
    }
    
    @Override
    public void draw(final Canvas canvas, final Matrix matrix, final int n) {
        // Paint state is set again on every draw because the animated color can change between
        // frames.
        this.paint.setColor((int)this.colorAnimation.getValue());
        if (this.colorFilterAnimation != null) {
            this.paint.setColorFilter(this.colorFilterAnimation.getValue());
        }
        super.draw(canvas, matrix, n);
    }
    
    @Override
    public String getName() {
        return this.name;
    }
    
    @Override
    public <T> void addValueCallback(final T t, final ValueCallback2<T> valueCallback2) {
        super.addValueCallback(t, valueCallback2);
        // super.addValueCallback runs first for every key. Keys are then compared by identity, so
        // only the exact constant objects select color or color filter.
        if (t == ConstantsHolder.INT_TWO) {
            this.colorAnimation.setValueCallback((ValueCallback2<Integer>)valueCallback2);
        }
        else if (t == ConstantsHolder.colorFilter) {
            // A null callback drops the filter animation and clears the paint's filter, so the
            // next draw uses no filter.
            if (valueCallback2 == null) {
                this.colorFilterAnimation = null;
                this.paint.setColorFilter(null);
            }
            else {
                this.colorFilterAnimation = new ValueCallbackKeyframeAnimation<ColorFilter, ColorFilter>((ValueCallback2<ColorFilter>)valueCallback2);
                this.colorFilterAnimation.addListener(this);
                this.layer.addAnimation(this.colorFilterAnimation);
            }
        }
    }
}
