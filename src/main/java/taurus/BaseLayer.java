package taurus;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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
    private final Paint contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Keeps (Add) or cuts out (Invert) the drawn layer where its matte layer draws. */
    private final Paint mattePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BaseLayer matteLayer;
    private BaseLayer parentLayer;

    /**
     * The layer that draws the model, by its kind; null for a kind that the copy doesn't draw.
     */
    static BaseLayer forModel(Layer layerModel, LottieDrawable drawable,
                              AnimationComposition composition) {
        switch (layerModel.getLayerType()) {
            case Shape:
                return new CompositionLayer2(drawable, layerModel);
            case PreComp:
                return new CompositionLayer(drawable, layerModel,
                        composition.getPrecompLayers(layerModel.getRefId()), composition);
            case Solid:
                return new SolidColorLayer(drawable, layerModel);
            case Image:
                return new ImageLayer(drawable, layerModel);
            case Null:
                return new EmptyLayer(drawable, layerModel);
            case Text:
                return new TextLayerRenderer(drawable, layerModel);
            default:
                composition.addWarning("Unknown layer type " + layerModel.getLayerType());
                return null;
        }
    }

    BaseLayer(LottieDrawable lottieDrawable, Layer layerModel) {
        this.lottieDrawable = lottieDrawable;
        this.layerModel = layerModel;
        this.transform = layerModel.getTransform().createAnimation();
        transform.addAnimationsToLayer(this);
        transform.addListener(this);
        mattePaint.setXfermode(new PorterDuffXfermode(
                layerModel.getMatteType() == com.airbnb.lottie.model.layer.Layer.MatteType.Invert
                        ? PorterDuff.Mode.DST_OUT : PorterDuff.Mode.DST_IN));
    }

    Layer getLayerModel() {
        return layerModel;
    }

    /** The layer that masks this one; it is drawn and advanced only through this layer. */
    void setMatteLayer(BaseLayer matteLayer) {
        this.matteLayer = matteLayer;
    }

    boolean hasMatteOnThisLayer() {
        return matteLayer != null;
    }

    boolean hasMasksOnThisLayer() {
        return layerModel.getMasks() != null && !layerModel.getMasks().isEmpty();
    }

    /** The layer whose transform this one's stands under. */
    void setParentLayer(BaseLayer parentLayer) {
        this.parentLayer = parentLayer;
    }

    /** Concatenates the transforms of the parent layers, the outermost first. */
    private void concatParentTransforms(Matrix m) {
        if (parentLayer != null) {
            parentLayer.concatParentTransforms(m);
            m.preConcat(parentLayer.transform.getMatrix());
        }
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
        if (matteLayer != null) {
            matteLayer.setProgress(progress);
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
        concatParentTransforms(matrix);
        matrix.preConcat(transform.getMatrix());
        int alpha = parentAlpha;
        if (transform.getOpacity() != null) {
            alpha = (int) (parentAlpha / 255f * transform.getOpacity().getValue() / 100f * 255);
        }
        if (matteLayer == null) {
            drawLayer(canvas, matrix, alpha);
            return;
        }
        // The layer and then its matte are drawn each on a layer of their own, so the matte's
        // pixels keep or cut out the layer's when they are merged.
        canvas.saveLayer(null, contentPaint);
        drawLayer(canvas, matrix, alpha);
        canvas.saveLayer(null, mattePaint);
        matteLayer.draw(canvas, parentMatrix, alpha);
        canvas.restore();
        canvas.restore();
    }

    abstract void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha);

    /**
     * Starts the bounds empty and keeps the parent matrix, with the layer's transform, in
     * boundsMatrix for the subclass.
     */
    public void getBounds(RectF outBounds, Matrix parentMatrix) {
        outBounds.set(0, 0, 0, 0);
        boundsMatrix.set(parentMatrix);
        concatParentTransforms(boundsMatrix);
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
