/*
 * Builds a group of child layers from layer models and draws them: the constructor creates the
 * children, pairs matte layers with their mattes and links parents by id. Drawing, bounds and
 * progress each walk the child list. Progress may first be remapped through a time-remapping
 * animation and divided by the time stretch, then offset by the start progress. Whether masks or
 * mattes are present is computed on the first query and cached in boxed Booleans.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.v4.util.LongSparseArray;

import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.List;

public class CompositionLayer extends BaseLayer {
    private final List<BaseLayer> layers = new ArrayList<>();
    private final RectF newClipRect = new RectF();
    private Boolean hasMatte;
    private Boolean hasMasks;
    private BaseKeyframeAnimation<Float, Float> timeRemapping;
    private final RectF rect = new RectF();

    public CompositionLayer(LottieDrawable lottieDrawable, Layer layerModel, List<Layer> layerModels, AnimationComposition composition) {
        super(lottieDrawable, layerModel);
        BaseLayer currentMatteLayer;
        FloatKeyframeAnimation2 timeRemapping;
        LongSparseArray<BaseLayer> layerMap;
        int i;
        Layer lm;
        BaseLayer layer;
        int mapIndex;
        // A remapping animation makes this layer a listener on it and registers it with the base
        // layer, so later setProgress calls can read its current value.
        timeRemapping = layerModel.getTimeRemapping();
        if (timeRemapping != null) {
            this.timeRemapping = timeRemapping.createAnimation();
            addAnimation(this.timeRemapping);
            this.timeRemapping.addListener(this);
        } else {
            this.timeRemapping = null;
        }
        // The map is keyed by layer id and is used only to resolve parents. Matte layers go in the
        // map too, so they can also get a parent.
        layerMap = new LongSparseArray<>(composition.getLayers().size());
        currentMatteLayer = null;
        // Models are walked from last to first, so a layer with matte type Add or Invert is paired
        // with the model just before it in the list. That matte is kept out of the layers list, so
        // this class never draws it or sets its progress directly.
        for (i = layerModels.size() - 1; i >= 0; i--) {
            lm = layerModels.get(i);
            layer = BaseLayer.forModel(lm, lottieDrawable, composition);
            if (layer != null) {
                layerMap.put(layer.getLayerModel().getId(), layer);
                if (currentMatteLayer != null) {
                    // the layer that follows a matte layer becomes its matte
                    currentMatteLayer.setMatteLayer(layer);
                    currentMatteLayer = null;
                } else {
                    // Inserting at the front undoes the reverse walk: for models A, B, C with no
                    // mattes, layers ends as A, B, C.
                    this.layers.add(0, layer);
                    switch (lm.getMatteType()) {
                        case Add:
                        case Invert:
                            currentMatteLayer = layer;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // Parents are linked in a second pass, after every child exists, so a parent can appear
        // anywhere in the model list. A parent id with no matching layer leaves the parent unset.
        mapIndex = 0;
        while (mapIndex < layerMap.size()) {
            layer = layerMap.get(layerMap.keyAt(mapIndex));
            if (layer != null) {
                BaseLayer parentLayer = layerMap.get(layer.getLayerModel().getParentId());
                if (parentLayer != null) {
                    layer.setParentLayer(parentLayer);
                }
            }
            mapIndex++;
        }
    }

    @Override
    void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        Trace.beginSection("CompositionLayer#draw");
        canvas.save();
        // The clip is the precomp size mapped into the parent's space. Children are drawn from
        // last to first, so the first model ends up on top. An empty clip rect skips clipping, but
        // the child is still drawn. A clipRect call that returns false skips that child.
        this.newClipRect.set(0.0f, 0.0f, this.layerModel.getPreCompWidth(), this.layerModel.getPreCompHeight());
        parentMatrix.mapRect(this.newClipRect);
        for (int i = this.layers.size() - 1; i >= 0; i--) {
            if (this.newClipRect.isEmpty() || canvas.clipRect(this.newClipRect)) {
                this.layers.get(i).draw(canvas, parentMatrix, parentAlpha);
            }
        }
        canvas.restore();
        Trace.endSection("CompositionLayer#draw");
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix) {
        super.getBounds(outBounds, parentMatrix);
        // The scratch rect is reset before each union. An empty outBounds is replaced rather than
        // merged, so a zero start doesn't pull the union to the origin. For example, children
        // (10,10,20,20) and then (0,5,15,30) give (0,5,20,30).
        this.rect.set(0.0f, 0.0f, 0.0f, 0.0f);
        for (int i = this.layers.size() - 1; i >= 0; i--) {
            BaseLayer layer = this.layers.get(i);
            layer.getBounds(this.rect, this.boundsMatrix);
            if (outBounds.isEmpty()) {
                outBounds.set(this.rect);
            } else {
                outBounds.set(Math.min(outBounds.left, this.rect.left), Math.min(outBounds.top, this.rect.top), Math.max(outBounds.right, this.rect.right), Math.max(outBounds.bottom, this.rect.bottom));
            }
        }
    }

    @Override
    public void setProgress(float progress) {
        super.setProgress(progress);
        if (this.timeRemapping != null) {
            // The remapped value is scaled by 1000, truncated through the long cast, then divided
            // by the composition duration. For example, 1.5 becomes 1500, and over a duration of
            // 3000 that gives 0.5.
            progress = (float) ((long) (this.timeRemapping.getValue().floatValue() * 1000.0f));
            progress /= this.lottieDrawable.getComposition().getDuration();
        }
        // A zero stretch is skipped, which avoids dividing by zero. A stretch of 2 halves the
        // progress.
        if (this.layerModel.getTimeStretch() != 0.0f) {
            progress /= this.layerModel.getTimeStretch();
        }
        for (int i = this.layers.size() - 1; i >= 0; i--) {
            // Each child gets the progress minus this layer's start progress, so the value can go
            // below zero before the layer starts.
            this.layers.get(i).setProgress(progress - this.layerModel.getStartProgress());
        }
    }

    public boolean hasMasks() {
        // Only CompositionLayer2 children are asked for masks on their own layer, and nested
        // CompositionLayers are searched recursively. Other child types and this layer's own masks
        // are not checked. The first answer is cached.
        if (this.hasMasks == null) {
            for (int i = this.layers.size() - 1; i >= 0; i--) {
                BaseLayer layer = this.layers.get(i);
                if (layer instanceof CompositionLayer2) {
                    if (layer.hasMasksOnThisLayer()) {
                        this.hasMasks = Boolean.valueOf(true);
                        return true;
                    }
                } else if ((layer instanceof CompositionLayer) && ((CompositionLayer) layer).hasMasks()) {
                    this.hasMasks = Boolean.valueOf(true);
                    return true;
                }
            }
            this.hasMasks = Boolean.valueOf(false);
        }
        return this.hasMasks.booleanValue();
    }

    public boolean hasMatte() {
        // Checks this layer and then its direct children only, with no recursion, and caches the
        // first answer.
        if (this.hasMatte == null) {
            if (hasMatteOnThisLayer()) {
                this.hasMatte = Boolean.valueOf(true);
                return true;
            }
            for (int i = this.layers.size() - 1; i >= 0; i--) {
                if (this.layers.get(i).hasMatteOnThisLayer()) {
                    this.hasMatte = Boolean.valueOf(true);
                    return true;
                }
            }
            this.hasMatte = Boolean.valueOf(false);
        }
        return this.hasMatte.booleanValue();
    }

    @Override
    protected void resolveChildKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        // Every child is resolved in list order at the same depth, so matches from all children go
        // into the one accumulator.
        for (int i = 0; i < this.layers.size(); i++) {
            this.layers.get(i).resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void addValueCallback(T property, ValueCallback2<T> valueCallback) {
        super.addValueCallback(property, valueCallback);
        // For the FLOAT_THIRTEEN property, a null callback clears the remapping, so setProgress
        // passes progress through unchanged. Any other callback installs a callback-driven
        // animation in its place.
        if (property == ConstantsHolder.FLOAT_THIRTEEN) {
            if (valueCallback == null) {
                this.timeRemapping = null;
                return;
            }
            this.timeRemapping = new ValueCallbackKeyframeAnimation<>((ValueCallback2<Float>) valueCallback);
            addAnimation(this.timeRemapping);
        }
    }
}
