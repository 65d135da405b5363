/*
 * Strokes the paths of later chain nodes with animated opacity, width and optional dash pattern.
 * The constructor turns the model values into keyframe animations, registers them with the layer
 * so they advance with its progress, and listens to them so any change invalidates the drawable.
 * link must run before draw or getBounds: it picks the trim path and collects the path sources.
 * Each draw derives the alpha, the scaled width and the dashes, merges the transformed paths,
 * trims them and strokes them. Subclasses supply the colour or shader.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Strokes the paths of the contents that its group lists after it, with animated width, opacity
 * and dash pattern; a trim path of its own (one that trims each path by itself) cuts the stroked
 * path. Subclasses set the paint's colour or shader before drawing.
 */
public abstract class BaseStrokeContent
        implements Renderable2, FillContent2, BaseKeyframeAnimation.AnimationListener {
    /**
     * Package-visible so subclasses can set the colour or shader; style, cap, join, miter, width,
     * alpha and the dash effect are set here.
     */
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch path that draw and getBounds rebuild from scratch on every call.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final LottieDrawable lottieDrawable;
    /**
     * Filled by link with the PathSource nodes that follow this one.
     */
    private final List<PathSource> paths = new ArrayList<>();
    private final BaseKeyframeAnimation<?, Integer> opacityAnimation;
    private final BaseKeyframeAnimation<?, Float> widthAnimation;
    private final List<BaseKeyframeAnimation<?, Float>> dashPatternAnimations;
    private final BaseKeyframeAnimation<?, Float> dashPatternOffsetAnimation;
    /**
     * Reused on every draw; it has one slot per dash animation.
     */
    private final float[] dashPatternValues;
    /**
     * Null unless link finds an individually-typed trim path before this node.
     */
    private TrimPathContent trimPath;

    BaseStrokeContent(LottieDrawable lottieDrawable, BaseLayer layer, Paint.Cap cap, Paint.Join join,
                      float miterLimit, IntegerSource opacity, FloatKeyframeAnimation2 width,
                      List<FloatKeyframeAnimation2> dashPattern, FloatKeyframeAnimation2 offset) {
        this.lottieDrawable = lottieDrawable;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(cap);
        paint.setStrokeJoin(join);
        paint.setStrokeMiter(miterLimit);

        opacityAnimation = opacity.createAnimation();
        widthAnimation = width.createAnimation();
        // The dash offset is optional; when it is null, applyDashPattern uses an offset of 0.
        dashPatternOffsetAnimation = offset == null ? null : offset.createAnimation();
        dashPatternAnimations = new ArrayList<>(dashPattern.size());
        dashPatternValues = new float[dashPattern.size()];
        for (int i = 0; i < dashPattern.size(); i++) {
            dashPatternAnimations.add(dashPattern.get(i).createAnimation());
        }

        layer.addAnimation(opacityAnimation);
        layer.addAnimation(widthAnimation);
        // addAnimation skips null, so the optional offset needs no check here, unlike the
        // addListener call below.
        layer.addAnimation(dashPatternOffsetAnimation);
        opacityAnimation.addListener(this);
        widthAnimation.addListener(this);
        if (dashPatternOffsetAnimation != null) {
            dashPatternOffsetAnimation.addListener(this);
        }
        for (int i = 0; i < dashPatternAnimations.size(); i++) {
            layer.addAnimation(dashPatternAnimations.get(i));
            dashPatternAnimations.get(i).addListener(this);
        }
    }

    public abstract String getName();

    @Override
    public String nodeName() {
        return getName();
    }

    @Override
    public void onValueChanged() {
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void link(List<ChainNode> prevNodes, List<ChainNode> nextNodes) {
        // Walks backwards, so the trim path kept is the matching node with the lowest index; each
        // match still gets this node as a listener.
        for (int i = prevNodes.size() - 1; i >= 0; i--) {
            ChainNode node = prevNodes.get(i);
            if (node instanceof TrimPathContent
                    && ((TrimPathContent) node).getType() == ShapeTrimPath.Type.Individually) {
                trimPath = (TrimPathContent) node;
                trimPath.addListener(this);
            }
        }
        // Nodes that are not PathSource, such as fills or other strokes, are ignored.
        for (int i = 0; i < nextNodes.size(); i++) {
            if (nextNodes.get(i) instanceof PathSource) {
                paths.add((PathSource) nextNodes.get(i));
            }
        }
    }

    @Override
    public void drawTo(Canvas canvas, Matrix matrix, int alpha) {
        draw(canvas, matrix, alpha);
    }

    @Override
    public void mapRect(RectF rect, Matrix matrix) {
        getBounds(rect, matrix);
    }

    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        Trace.beginSection("StrokeContent#draw");
        // Opacity runs 0..100. For example, parentAlpha 255 with opacity 50 gives
        // 255/255*50/100*255 = 127.5, truncated to 127; the clamp below keeps results outside
        // 0..255 in range.
        int alpha = (int) (parentAlpha / 255f * opacityAnimation.getValue() / 100f * 255);
        paint.setAlpha(KeyframeInterpolator.clamp(alpha, 0, 255));
        // Turns the width from model units into canvas pixels: a width of 2 under a matrix scale
        // of 3 strokes 6 pixels.
        float scale = Utils.getScale(parentMatrix);
        paint.setStrokeWidth(widthAnimation.getValue() * scale);
        // A zero or negative width draws nothing; the trace section is closed on this path as
        // well, so begin and end stay paired.
        if (paint.getStrokeWidth() <= 0) {
            Trace.endSection("StrokeContent#draw");
            return;
        }
        // Without dash animations the paint's path effect is left untouched.
        applyDashPattern(scale);

        path.reset();
        // Each source path is transformed by parentMatrix as it is added, so the stroke is drawn
        // in canvas coordinates.
        for (int i = paths.size() - 1; i >= 0; i--) {
            path.addPath(paths.get(i).getPath(), parentMatrix);
        }
        // The trim is applied to the merged, already transformed path.
        PathBuilder.applyTrimPath(path, trimPath);
        canvas.drawPath(path, paint);
        Trace.endSection("StrokeContent#draw");
    }

    private void applyDashPattern(float scale) {
        if (dashPatternAnimations.isEmpty()) {
            return;
        }
        for (int i = 0; i < dashPatternAnimations.size(); i++) {
            float value = dashPatternAnimations.get(i).getValue();
            // Even entries are dashes and odd ones gaps; Android draws nothing for a zero-length
            // dash or gap, so both are kept at least a hair long.
            if (i % 2 == 0) {
                value = Math.max(value, 1f);
            } else {
                value = Math.max(value, 0.1f);
            }
            // Example: a dash of 0 at scale 2 becomes max(0, 1) * 2 = 2 pixels.
            dashPatternValues[i] = value * scale;
        }
        float offset = dashPatternOffsetAnimation == null ? 0f : dashPatternOffsetAnimation.getValue();
        // A new effect is built on every draw, and the offset is scaled too: an offset of 5 at
        // scale 2 becomes 10.
        paint.setPathEffect(new DashPathEffect(dashPatternValues, offset * scale));
    }

    /**
     * The bounds of the stroked paths under the matrix, widened by half the stroke width.
     */
    public void getBounds(RectF outBounds, Matrix parentMatrix) {
        path.reset();
        for (int i = 0; i < paths.size(); i++) {
            path.addPath(paths.get(i).getPath(), parentMatrix);
        }
        // With exact set to false, curves are bounded by their control points, so the rectangle
        // can be larger than the drawn stroke.
        path.computeBounds(rect, false);
        float halfWidth = widthAnimation.getValue() * Utils.getScale(parentMatrix) / 2f;
        // Example: path bounds 10..20 with width 4 at scale 1 give a half-width of 2, so the
        // result spans 7..23, one unit beyond half the width on each side.
        outBounds.set(rect.left - halfWidth - 1, rect.top - halfWidth - 1,
                rect.right + halfWidth + 1, rect.bottom + halfWidth + 1);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void addValueCallback(T property, ValueCallback2<T> callback) {
        // Properties are matched by reference against the shared constants; any other property is
        // ignored, and the cast assumes the caller passes a callback of the matching type.
        if (property == ConstantsHolder.INT_FOUR) {
            opacityAnimation.setValueCallback((ValueCallback2<Integer>) callback);
        } else if (property == ConstantsHolder.FLOAT_TWO) {
            widthAnimation.setValueCallback((ValueCallback2<Float>) callback);
        }
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
                               KeyPath currentPartialKeyPath) {
        // Matching and adding to the accumulator are delegated to the shared helper, with this
        // content as the resolved element.
        KeyframeInterpolator.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }
}
