package taurus;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;

/**
 * Draws a layer filled with one color as a quad mapped through the parent matrix.
 */
public class SolidColorLayer extends BaseLayer {
  private final RectF rect = new RectF();
  private final Paint paint = new Paint();
  private final float[] points = new float[8];
  private final Path path = new Path();
  private final Layer layer;
  private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

  SolidColorLayer(LottieDrawable lottieDrawable, Layer layerModel) {
    super(lottieDrawable, layerModel);
    this.layer = layerModel;
    // setColor right after replaces this alpha with the color's own. drawLayer() sets the alpha
    // again on
    // every draw.
    paint.setAlpha(0);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(layerModel.getSolidColor());
  }

  @Override public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    int originalAlpha = Color.alpha(layer.getSolidColor());
    // A fully transparent color draws nothing, and the color filter is not touched.
    if (originalAlpha == 0) {
      return;
    }
    float alpha = (float) originalAlpha / 255;
    // Combines parent alpha, color alpha and the transform's opacity percentage. With parentAlpha
    // 255, color alpha 255 and opacity 50: (int)(1 * 0.5 * 255) = 127.
    int finalAlpha = (int) (parentAlpha / 255f * (alpha * transform.getOpacity().getValue() / 100f) * 255);
    paint.setAlpha(finalAlpha);
    if (colorFilterAnimation != null) {
      paint.setColorFilter(colorFilterAnimation.getValue());
    }

    if (finalAlpha > 0) {
      // Corners of a rectangle getSolidWidth() wide and getSolidHeight() tall, mapped into canvas
      // space so the path is
      // drawn without changing the canvas matrix.
      points[0] = 0;
      points[1] = 0;
      points[2] = layer.getSolidWidth();
      points[3] = 0;
      points[4] = layer.getSolidWidth();
      points[5] = layer.getSolidHeight();
      points[6] = 0;
      points[7] = layer.getSolidHeight();
      parentMatrix.mapPoints(points);

      path.reset();
      path.moveTo(points[0], points[1]);
      path.lineTo(points[2], points[3]);
      path.lineTo(points[4], points[5]);
      path.lineTo(points[6], points[7]);
      path.lineTo(points[0], points[1]);
      path.close();

      canvas.drawPath(path, paint);
    }
  }

  @Override public void getBounds(RectF outBounds, Matrix parentMatrix) {
    super.getBounds(outBounds, parentMatrix);
    rect.set(0, 0, layer.getSolidWidth(), layer.getSolidHeight());
    // Bounds are the full rectangle mapped through boundsMatrix, replacing whatever
    // super.getBounds wrote into
    // outBounds.
    boundsMatrix.mapRect(rect);
    outBounds.set(rect);
  }

  @Override public <T> void addValueCallback(T property, ValueCallback2<T> callback) {
    super.addValueCallback(property, callback);
    if (property == ConstantsHolder.colorFilter) {
      // A null callback clears the color filter animation.
      if (callback == null) {
        colorFilterAnimation = null;
        paint.setColorFilter(null);
      } else {
        colorFilterAnimation = new ValueCallbackKeyframeAnimation<>(callback);
      }
    }
  }
}
