package taurus;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer base of the animation copy: it holds the drawable and the layer model, drives the
 * keyframe animations that its contents register, and hands drawing to its subclass. The served
 * library keeps its own layer base package-private, so the copy's layers stand on this one.
 */
public abstract class BaseLayer implements BaseKeyframeAnimation.AnimationListener {
    final LottieDrawable lottieDrawable;
    final Layer layerModel;
    /** The running form of the layer's transform: its matrix and opacity apply to what it draws. */
    final TransformKeyframeAnimation transform;
    private final Matrix matrix = new Matrix();
    /** What a key path that ends at this layer resolves to: the layer's value callbacks. */
    private final EventDispatcher keyPathElement = new EventDispatcher() {
        @Override
        public <T> void addValueCallback(T property, ValueCallback2<T> callback) {
            BaseLayer.this.addValueCallback(property, callback);
        }

        @Override
        public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
                                   KeyPath currentPartialKeyPath) {
            BaseLayer.this.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
        }
    };
    /** The matrix that getBounds() was last called with; subclasses map their bounds through it. */
    final Matrix boundsMatrix = new Matrix();
    private final List<BaseKeyframeAnimation<?, ?>> animations = new ArrayList<>();

    BaseLayer(LottieDrawable lottieDrawable, Layer layerModel) {
        this.lottieDrawable = lottieDrawable;
        this.layerModel = layerModel;
        this.transform = layerModel.getTransform().createAnimation();
        transform.addAnimationsToLayer(this);
        transform.addListener(this);
    }

    @Override
    public void onValueChanged() {
        lottieDrawable.invalidateSelf();
    }

    /** Advances every registered animation to the given progress. */
    public void setProgress(float progress) {
        for (int i = 0; i < animations.size(); i++) {
            animations.get(i).setProgress(progress);
        }
    }

    /**
     * Registers an animation to be advanced with this layer; null (a property that the model
     * lacks) is skipped.
     */
    public void addAnimation(BaseKeyframeAnimation<?, ?> animation) {
        if (animation != null) {
            animations.add(animation);
        }
    }

    /**
     * Draws the layer under the parent's matrix and alpha, each combined with the layer's own
     * transform and opacity (0..100).
     */
    void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        matrix.set(parentMatrix);
        matrix.preConcat(transform.getMatrix());
        int alpha = parentAlpha;
        if (transform.getOpacity() != null) {
            alpha = (int) (parentAlpha / 255f * transform.getOpacity().getValue() / 100f * 255);
        }
        drawLayer(canvas, matrix, alpha);
    }

    abstract void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha);

    /**
     * Starts the bounds empty and keeps the parent matrix, with the layer's transform, in
     * boundsMatrix for the subclass.
     */
    public void getBounds(RectF outBounds, Matrix parentMatrix) {
        outBounds.set(0, 0, 0, 0);
        boundsMatrix.set(parentMatrix);
        boundsMatrix.preConcat(transform.getMatrix());
    }

    /**
     * Adds this layer when the key path ends at its name and hands the search on to the layer's
     * children.
     */
    protected void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
                                  KeyPath currentPartialKeyPath) {
        String name = layerModel.getName();
        if (!keyPath.matches(name, depth)) {
            return;
        }
        if (!"__container".equals(name)) {
            currentPartialKeyPath = currentPartialKeyPath.withKey(name);
            if (keyPath.shouldPropagate(name, depth)) {
                accumulator.add(currentPartialKeyPath.withResolved(keyPathElement));
            }
        }
        if (keyPath.isFullyConsumed(name, depth)) {
            resolveChildKeyPath(keyPath, depth + keyPath.getMatchDepth(name, depth), accumulator,
                    currentPartialKeyPath);
        }
    }

    /** Layers with children of their own (a precomposition's layers) search them here. */
    protected void resolveChildKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
                                       KeyPath currentPartialKeyPath) {
    }

    /** Hands a value callback to the transform property that the key names. */
    public <T> void addValueCallback(T property, ValueCallback2<T> callback) {
        transform.applyValueCallback(property, callback);
    }
}
