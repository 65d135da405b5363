/*
 * Fills the combined paths of its sibling path sources with an animated linear or radial gradient.
 * The constructor creates four keyframe animations (colors, opacity, start point and end point).
 * It listens to each one so that any change invalidates the drawable, and it registers each one on
 * the layer so that it advances with it. link() collects the path sources, and both drawTo() and
 * mapRect() rebuild one shared path from them through the given matrix on every call. Shaders are
 * cached under a key built from the animations' progress, so each quantized step of the animation
 * builds its gradient once.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.util.LongSparseArray;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.GradientType;

import java.util.ArrayList;
import java.util.List;

public class GradientFillContent implements Renderable2, FillContent2, BaseKeyframeAnimation.AnimationListener {
    private final String name;
    private final LottieDrawable drawable;
    private final BaseLayer layer;
    private final LongSparseArray<LinearGradient> linearGradientCache = new LongSparseArray<>();
    private final LongSparseArray<RadialGradient> radialGradientCache = new LongSparseArray<>();
    private final Matrix matrix = new Matrix();
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final GradientType gradientType;
    private final BaseKeyframeAnimation<Integer, Integer> opacityAnimation;
    private final BaseKeyframeAnimation<Gradient, Gradient> gradientColorAnimation;
    private final BaseKeyframeAnimation<PointF, PointF> startPointAnimation;
    private final BaseKeyframeAnimation<PointF, PointF> endPointAnimation;
    private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    private final List<PathSource> contents = new ArrayList<>();
    /**
     * Number of quantization steps per animation used in cache keys, derived as the composition
     * duration divided by 32. A duration of 3200 gives 100 steps, and a duration under 32 gives 0,
     * which makes every key 17.
     */
    private final int cacheSteps;

    public GradientFillContent(LottieDrawable lottieDrawable, BaseLayer layer, GradientFill fill) {
        this.layer = layer;
        name = fill.getName();
        drawable = lottieDrawable;
        gradientType = fill.getGradientType();
        path.setFillType(fill.getFillType());
        cacheSteps = (int) (lottieDrawable.getComposition().getDuration() / 32.0f);
        gradientColorAnimation = fill.getGradientColor().createAnimation();
        // Each animation calls back into onValueChanged(), which invalidates the drawable. Each one
        // is also
        // registered on the layer.
        gradientColorAnimation.addListener(this);
        layer.addAnimation(gradientColorAnimation);
        opacityAnimation = fill.getOpacity().createAnimation();
        opacityAnimation.addListener(this);
        layer.addAnimation(opacityAnimation);
        startPointAnimation = fill.getStartPoint().createAnimation();
        startPointAnimation.addListener(this);
        layer.addAnimation(startPointAnimation);
        endPointAnimation = fill.getEndPoint().createAnimation();
        endPointAnimation.addListener(this);
        layer.addAnimation(endPointAnimation);
    }

    @Override
    public void onValueChanged() {
        drawable.invalidateSelf();
    }

    @Override
    public void link(List<ChainNode> parents, List<ChainNode> children) {
        // Only PathSource children supply paths. Other content types are ignored.
        for (int i = 0; i < children.size(); i++) {
            ChainNode content = children.get(i);
            if (content instanceof PathSource) {
                contents.add((PathSource) content);
            }
        }
    }

    @Override
    public void drawTo(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        Trace.beginSection("GradientFillContent#draw");
        // The shared path is cleared first because mapRect() reuses the same object. The source
        // paths are added already transformed by the parent matrix.
        path.reset();
        for (int i = 0; i < contents.size(); i++) {
            path.addPath(contents.get(i).getPath(), parentMatrix);
        }
        path.computeBounds(bounds, false);

        Shader shader;
        if (gradientType == GradientType.Linear) {
            shader = createLinearGradient();
        } else {
            shader = createRadialGradient();
        }
        // The gradient points are in untransformed coordinates, so the shader gets the same parent
        // matrix as the path to stay aligned with it.
        matrix.set(parentMatrix);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }

        // Opacity runs 0..100 while alpha runs 0..255. For example, parentAlpha 255 and opacity 50
        // give 1 * 0.5 * 255 = 127.5, which is truncated to 127 and then clamped into 0..255.
        int alpha = (int) ((parentAlpha / 255f * opacityAnimation.getValue() / 100f) * 255);
        paint.setAlpha(KeyframeInterpolator.clamp(alpha, 0, 255));

        canvas.drawPath(path, paint);
        Trace.endSection("GradientFillContent#draw");
    }

    @Override
    public void mapRect(RectF rect, Matrix matrix) {
        path.reset();
        for (int i = 0; i < contents.size(); i++) {
            path.addPath(contents.get(i).getPath(), matrix);
        }
        path.computeBounds(rect, false);
        // Outsets the computed bounds by 1 on each side, so a box spanning 0..10 is reported as
        // -1..11.
        rect.set(rect.left - 1, rect.top - 1, rect.right + 1, rect.bottom + 1);
    }

    @Override
    public String nodeName() {
        return name;
    }

    private LinearGradient createLinearGradient() {
        // The int key is widened to the long key of the sparse array. On a hit, the cached shader
        // is returned without reading any animation values.
        int gradientHash = getCacheKey();
        LinearGradient gradient = linearGradientCache.get(gradientHash);
        if (gradient != null) {
            return gradient;
        }

        PointF startPoint = startPointAnimation.getValue();
        PointF endPoint = endPointAnimation.getValue();
        Gradient gradientColor = gradientColorAnimation.getValue();
        int[] colors = gradientColor.getColors();
        float[] positions = gradientColor.getPositions();
        gradient = new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y,
                colors, positions, Shader.TileMode.CLAMP);

        linearGradientCache.put(gradientHash, gradient);
        return gradient;
    }

    private RadialGradient createRadialGradient() {
        int gradientHash = getCacheKey();
        RadialGradient gradient = radialGradientCache.get(gradientHash);
        if (gradient != null) {
            return gradient;
        }

        PointF startPoint = startPointAnimation.getValue();
        PointF endPoint = endPointAnimation.getValue();
        Gradient gradientColor = gradientColorAnimation.getValue();
        int[] colors = gradientColor.getColors();
        float[] positions = gradientColor.getPositions();
        final float startX = startPoint.x;
        final float startY = startPoint.y;
        final float endX = endPoint.x;
        final float endY = endPoint.y;
        // The radius is the distance from the start point to the end point; for example, (0,0) to
        // (3,4) gives 5. RadialGradient rejects a radius that is not positive, so coincident
        // points fall back to the smallest positive float.
        float radius = (float) Math.hypot(endX - startX, endY - startY);
        if (radius <= 0) {
            radius = Float.MIN_VALUE;
        }
        gradient = new RadialGradient(startX, startY, radius, colors, positions,
                Shader.TileMode.CLAMP);

        radialGradientCache.put(gradientHash, gradient);
        return gradient;
    }

    /**
     * Builds the cache key shared by both shader caches from each animation's progress, scaled by
     * cacheSteps and rounded. Starting from 17, every nonzero step count multiplies the key by 31
     * times itself, and zeros are skipped. With 100 steps and progresses of 0.5, 0 and 0.25, the
     * key becomes 17 * 31 * 50 = 26350, then 26350 * 31 * 25 = 20421250.
     */
    private int getCacheKey() {
        int startPointProgress = Math.round(startPointAnimation.getProgress() * cacheSteps);
        int endPointProgress = Math.round(endPointAnimation.getProgress() * cacheSteps);
        int colorProgress = Math.round(gradientColorAnimation.getProgress() * cacheSteps);
        int hash = 17;
        if (startPointProgress != 0) {
            hash = hash * 31 * startPointProgress;
        }
        if (endPointProgress != 0) {
            hash = hash * 31 * endPointProgress;
        }
        if (colorProgress != 0) {
            hash = hash * 31 * colorProgress;
        }
        return hash;
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        KeyframeInterpolator.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void addValueCallback(T property, ValueCallback2<T> callback) {
        // Only the color filter property is handled. A null callback drops the animation and
        // clears the paint's filter, because drawTo() sets the filter only while an animation
        // exists. A non-null callback is wrapped in an animation that invalidates and advances
        // like the others.
        if (property == ConstantsHolder.colorFilter) {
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
