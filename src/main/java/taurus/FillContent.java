/*
 * Fills the union of the paths collected from nodes that follow it in the chain, using a paint
 * whose color and alpha come from keyframe animations registered on the layer. link gathers the
 * PathSource nodes. drawTo and mapRect then rebuild a shared scratch path from them, transformed
 * by the given matrix, either to paint it or to measure its bounds. A fill without color or
 * opacity data skips drawing entirely. Value callbacks can replace the color or opacity values or
 * attach a color filter animation.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A fill with content.
 */
public class FillContent implements Renderable2, FillContent2, BaseKeyframeAnimation.AnimationListener {

    /**
     * Scratch path shared by drawTo and mapRect; each call resets it before refilling, so its
     * contents only hold for that one call.
     */
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String name;
    private final LottieDrawable lottieDrawable;
    private final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
    private final BaseKeyframeAnimation<Integer, Integer> opacityAnimation;
    private final List<PathSource> contents = new ArrayList<>();
    private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    private final BaseLayer layer;

    public FillContent(
            LottieDrawable lottieDrawable,
            BaseLayer layer,
            ShapeFill shapeFill) {
        this.layer = layer;
        name = shapeFill.getName();
        this.lottieDrawable = lottieDrawable;

        // Without both color and opacity there is nothing to paint: the animations stay null, no
        // listeners are attached and drawTo returns at once.
        if (shapeFill.getColor() == null || shapeFill.getOpacity() == null) {
            colorAnimation = null;
            opacityAnimation = null;
            return;
        }

        path.setFillType(shapeFill.getFillType());

        colorAnimation = shapeFill.getColor().createAnimation();
        colorAnimation.addListener(this);
        layer.addAnimation(colorAnimation);

        opacityAnimation = shapeFill.getOpacity().createAnimation();
        opacityAnimation.addListener(this);
        layer.addAnimation(opacityAnimation);
    }

    @Override
    public void onValueChanged() {
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void link(List<ChainNode> contentsBefore, List<ChainNode> contentsAfter) {
        // Only nodes after this fill are collected, and only those that can supply a path; list
        // order is kept, so later paths are added later.
        for (int i = 0; i < contentsAfter.size(); i++) {
            ChainNode content = contentsAfter.get(i);
            if (content instanceof PathSource) {
                contents.add((PathSource) content);
            }
        }
    }

    @Override
    public String nodeName() {
        return name;
    }

    @Override
    public void drawTo(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (colorAnimation == null || opacityAnimation == null) {
            return;
        }
        Trace.beginSection("FillContent#draw");

        paint.setColor(colorAnimation.getValue());
        // Combines the parent alpha (0..255) with the opacity percentage. Example: parentAlpha 255
        // and opacity 50 give 1.0 × 0.5 × 255 = 127.5, truncated to 127. The clamp keeps opacity
        // values above 100 from going past 255.
        int alpha =
                (int)
                        ((parentAlpha / 255f * opacityAnimation.getValue() / 100f) * 255);
        paint.setAlpha(KeyframeInterpolator.clamp(alpha, 0, 255));

        // The filter is only set while an animation exists; removing it through addValueCallback
        // clears it from the paint directly.
        if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }

        path.reset();

        // Each source path is transformed by parentMatrix as it is added, so the combined path is
        // drawn with the parent transform already applied.
        for (int i = 0; i < contents.size(); i++) {
            path.addPath(contents.get(i).getPath(), parentMatrix);
        }

        canvas.drawPath(path, paint);

        Trace.endSection("FillContent#draw");
    }

    @Override
    public void mapRect(RectF rect, Matrix matrix) {
        path.reset();

        for (int i = 0; i < contents.size(); i++) {
            path.addPath(contents.get(i).getPath(), matrix);
        }

        // Bounds come from the same union of child paths that drawTo paints, here transformed by
        // the given matrix.
        path.computeBounds(rect, false);
        // Pad the bounds by 1 pixel on each side.
        rect.set(rect.left - 1, rect.top - 1, rect.right + 1, rect.bottom + 1);
    }

    @Override
    public void resolveKeyPath(
            KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        KeyframeInterpolator.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void addValueCallback(T property, ValueCallback2<T> callback) {
        // Properties are matched by reference. For the color-filter property, a null callback
        // removes the filter. Any other callback is wrapped in an animation and registered like
        // the fill's own animations, so its changes trigger a redraw.
        if (property == ConstantsHolder.INT_ONE) {
            colorAnimation.setValueCallback((ValueCallback2<Integer>) callback);
        } else if (property == ConstantsHolder.INT_FOUR) {
            opacityAnimation.setValueCallback((ValueCallback2<Integer>) callback);
        } else if (property == ConstantsHolder.colorFilter) {
            if (callback == null) {
                colorFilterAnimation = null;
                paint.setColorFilter(null);
            } else {
                colorFilterAnimation = new ValueCallbackKeyframeAnimation<>(callback);
                colorFilterAnimation.addListener(this);
                layer.addAnimation(colorFilterAnimation);
            }
        }
    }
}
