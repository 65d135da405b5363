package taurus;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.Layer;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer base of the animation copy: it holds the drawable and the layer model, drives the
 * keyframe animations that its contents register, and hands drawing to its subclass. The served
 * library keeps its own layer base package-private, so the copy's layers stand on this one.
 */
public abstract class BaseLayer {
    final LottieDrawable lottieDrawable;
    final Layer layerModel;
    /** The matrix that getBounds() was last called with; subclasses map their bounds through it. */
    final Matrix boundsMatrix = new Matrix();
    private final List<BaseKeyframeAnimation<?, ?>> animations = new ArrayList<>();

    BaseLayer(LottieDrawable lottieDrawable, Layer layerModel) {
        this.lottieDrawable = lottieDrawable;
        this.layerModel = layerModel;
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
     * Draws the layer under the parent's matrix and alpha.
     */
    void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        drawLayer(canvas, parentMatrix, parentAlpha);
    }

    abstract void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha);

    /**
     * Starts the bounds empty and keeps the parent matrix in boundsMatrix for the subclass.
     */
    public void getBounds(RectF outBounds, Matrix parentMatrix) {
        outBounds.set(0, 0, 0, 0);
        boundsMatrix.set(parentMatrix);
    }
}
