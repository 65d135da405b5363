package taurus;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.Layer;

/**
 * Draws a layer filled with one color as a quad mapped through the parent matrix.
 */
public class SolidColorLayer extends iq {
  private final RectF rect = new RectF();
  private final Paint paint = new Paint();
  private final float[] points = new float[8];
  private final Path path = new Path();
  private final com.airbnb.lottie.model.layer.Layer layer;
  private gr<ColorFilter, ColorFilter> colorFilterAnimation;

  SolidColorLayer(LottieDrawable lottieDrawable, Layer layerModel) {
    super(lottieDrawable, layerModel);
    this.layer = layerModel;
    // setColor right after replaces this alpha with the color's own. b() sets the alpha again on
    // every draw.
    paint.setAlpha(0);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(layerModel.p());
  }

  @Override public void b(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    int originalAlpha = Color.alpha(layer.p());
    // A fully transparent color draws nothing, and the color filter is not touched.
    if (originalAlpha == 0) {
      return;
    }
    float alpha = (float) originalAlpha / 255;
    // Combines parent alpha, color alpha and the percentage from d. With parentAlpha 255, color
    // alpha 255 and 50 from d: (int)(1 * 0.5 * 255) = 127.
    int finalAlpha = (int) (parentAlpha / 255f * (alpha * ((Integer) d.a().e()) / 100f) * 255);
    paint.setAlpha(finalAlpha);
    if (colorFilterAnimation != null) {
      paint.setColorFilter(colorFilterAnimation.e());
    }

    if (finalAlpha > 0) {
      // Corners of a rectangle r() wide and q() tall, mapped into canvas space so the path is
      // drawn without changing the canvas matrix.
      points[0] = 0;
      points[1] = 0;
      points[2] = layer.r();
      points[3] = 0;
      points[4] = layer.r();
      points[5] = layer.q();
      points[6] = 0;
      points[7] = layer.q();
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

  @Override public void a(RectF outBounds, Matrix parentMatrix) {
    super.a(outBounds, parentMatrix);
    rect.set(0, 0, layer.r(), layer.q());
    // Bounds are the full rectangle mapped through a, replacing whatever super.a wrote into
    // outBounds.
    a.mapRect(rect);
    outBounds.set(rect);
  }

  @Override public <T> void a(T property, kr<T> callback) {
    super.a(property, callback);
    if (property == fs.x) {
      // A null callback clears the color filter animation for fs.x.
      if (callback == null) {
        colorFilterAnimation = null;
      } else {
        colorFilterAnimation = new hg<>(callback);
      }
    }
  }
}
