/*
 * Draws a group of preceding shape contents several times. Each copy is transformed by a repeater
 * matrix and faded between a start and an end opacity. The copies, offset and transform values are
 * keyframe animations registered on the layer, and any change to them invalidates the drawable. On
 * the first content list change, every content before this node moves into an inner LayerGroup,
 * which then serves all path, draw, bounds and link requests.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class RepeaterContent implements Renderable2, ContentListListener, FillContent2, PathSource, BaseKeyframeAnimation.AnimationListener {
    private LayerGroup contents;
    private final BaseKeyframeAnimation<Float, Float> copies;
    private final BaseKeyframeAnimation<Float, Float> offset;
    private final BaseLayer layer;
    private final LottieDrawable lottieDrawable;
    private final String name;
    private final TransformKeyframeAnimation transform;
    private final Matrix matrix = new Matrix();
    private final Path path = new Path();

    public RepeaterContent(LottieDrawable lottieDrawable, BaseLayer layer, ShapeItemModel repeater) {
        this.lottieDrawable = lottieDrawable;
        this.layer = layer;
        this.name = repeater.getName();
        this.copies = repeater.getStartValue().createAnimation();
        layer.addAnimation(this.copies);
        this.copies.addListener(this);
        this.offset = repeater.getEndValue().createAnimation();
        layer.addAnimation(this.offset);
        this.offset.addListener(this);
        this.transform = repeater.getMode().createAnimation();
        this.transform.addAnimationsToLayer(layer);
        this.transform.addListener(this);
    }

    @Override
    public void onContentListChanged(ListIterator<ChainNode> contentsIterator) {
        // Only the first call builds the group, and later calls are ignored. contents must be
        // built before link, getPath, drawTo or mapRect run, because they use it without a check.
        if (this.contents != null) {
            return;
        }
        // Walk back to this repeater, then move every content before it into the repeated group
        while (contentsIterator.hasPrevious() && contentsIterator.previous() != this) {
        }
        List<ChainNode> contentsAbove = new ArrayList<>();
        while (contentsIterator.hasPrevious()) {
            contentsAbove.add(contentsIterator.previous());
            contentsIterator.remove();
        }
        // Contents were collected walking backwards, so reversing restores their order. For
        // example, [a, b, this] is collected as [b, a] and becomes [a, b].
        Collections.reverse(contentsAbove);
        this.contents = new LayerGroup(this.lottieDrawable, this.layer, "Repeater", contentsAbove, null);
    }

    @Override
    public String nodeName() {
        return this.name;
    }

    @Override
    public void link(List<ChainNode> oldContents, List<ChainNode> newContents) {
        this.contents.link(oldContents, newContents);
    }

    @Override
    public Path getPath() {
        Path path = this.contents.getPath();
        // The same Path instance is reset and refilled on every call, so a returned path changes
        // on the next call.
        this.path.reset();
        float copies = this.copies.getValue().floatValue();
        float offset = this.offset.getValue().floatValue();
        // The copy count is truncated. For example, 2.7 copies gives indices 1 and 0, so two
        // copies are added.
        for (int i = ((int) copies) - 1; i >= 0; i--) {
            // The index plus the offset picks each copy's transform. With offset 0.5, the two
            // copies use 1.5 and 0.5.
            this.matrix.set(this.transform.getRepeaterMatrix(i + offset));
            this.path.addPath(path, this.matrix);
        }
        return this.path;
    }

    @Override
    public void drawTo(Canvas canvas, Matrix target, int alpha) {
        float copies = this.copies.getValue().floatValue();
        float offset = this.offset.getValue().floatValue();
        float startOpacity = this.transform.getStartOpacity().getValue() / 100.0f;
        float endOpacity = this.transform.getEndOpacity().getValue() / 100.0f;
        // Copies are drawn from the highest index down, so copy 0 is painted last, on top.
        for (int i = ((int) copies) - 1; i >= 0; i--) {
            // The matrix is reset to the target on each pass, so a copy's transform does not build
            // on the previous one.
            this.matrix.set(target);
            Matrix matrix = this.matrix;
            TransformKeyframeAnimation transformKeyframeAnimation = this.transform;
            float f = i;
            matrix.preConcat(transformKeyframeAnimation.getRepeaterMatrix(f + offset));
            // Opacity is interpolated from startOpacity toward endOpacity by i / copies. With 4
            // copies the fractions are 0, 0.25, 0.5 and 0.75, and then they are scaled by the
            // incoming alpha.
            float amount = alpha * KeyframeInterpolator.lerp(startOpacity, endOpacity, f / copies);
            this.contents.drawTo(canvas, this.matrix, (int) amount);
        }
    }

    @Override
    public void mapRect(RectF rect, Matrix matrix) {
        this.contents.mapRect(rect, matrix);
    }

    @Override
    public void onValueChanged() {
        this.lottieDrawable.invalidateSelf();
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> KitKatParity, KeyPath currentPartialKeyPath) {
        KeyframeInterpolator.resolveKeyPath(keyPath, depth, KitKatParity, currentPartialKeyPath, this);
    }

    @Override
    public <T> void addValueCallback(T property, ValueCallback2<T> callback) {
        // Transform properties are tried first. Otherwise the property is matched by identity
        // against the constants for the copies and offset animations, and any other property is
        // ignored.
        if (this.transform.applyValueCallback(property, callback)) {
            return;
        }
        if (property == ConstantsHolder.FLOAT_FOUR) {
            this.copies.setValueCallback((ValueCallback2<Float>) callback);
        } else if (property == ConstantsHolder.FLOAT_FIVE) {
            this.offset.setValueCallback((ValueCallback2<Float>) callback);
        }
    }
}
