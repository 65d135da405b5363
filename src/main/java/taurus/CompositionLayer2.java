/*
 * A layer that draws the shapes in its layer model. It wraps them in a single LayerGroup container
 * and forwards drawing, bounds and key-path resolution to that group.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;

import java.util.Collections;
import java.util.List;

public class CompositionLayer2 extends BaseLayer {
  private final LayerGroup contentGroup;

  CompositionLayer2(LottieDrawable lottieDrawable, Layer layerModel) {
    super(lottieDrawable, layerModel);
    final LayerContainerData containerModel = new LayerContainerData("__container", layerModel.getShapes());
    contentGroup = new LayerGroup(lottieDrawable, this, containerModel);
    // The group is linked with empty before and after content lists, because it has no sibling
    // contents at this level.
    contentGroup.link(Collections.emptyList(), Collections.emptyList());
  }

  @Override
  void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    contentGroup.drawTo(canvas, parentMatrix, parentAlpha);
  }

  @Override
  public void getBounds(
      RectF outBounds, Matrix parentMatrix) {
    super.getBounds(outBounds, parentMatrix);
    // Runs after super.getBounds, so outBounds holds the base layer's result before the group maps
    // it with the inherited boundsMatrix.
    contentGroup.mapRect(outBounds, boundsMatrix);
  }

  @Override
  protected void resolveKeyPath(
      KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    contentGroup.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
  }
}
