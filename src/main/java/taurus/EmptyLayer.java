/*
 * A Lottie layer that contributes no bounds and draws nothing.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;

public class EmptyLayer extends BaseLayer {

  EmptyLayer(LottieDrawable lottieDrawable, Layer layerModel) {
    super(lottieDrawable, layerModel);
  }

  @Override
  public void getBounds(RectF outBounds, Matrix parentMatrix) {
    // The superclass runs first, and its result is then overwritten with an empty rectangle.
    super.getBounds(outBounds, parentMatrix);
    outBounds.set(0, 0, 0, 0);
  }

  @Override
  void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    // do nothing
  }
}
