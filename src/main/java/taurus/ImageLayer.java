/*
 * A Lottie layer that draws the bitmap asset referenced by its layer model. The bitmap is scaled
 * by screen density, drawn with the parent alpha, and given an optional animated color filter.
 */
package taurus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;

public class ImageLayer extends BaseLayer {

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  private final Rect src = new Rect();
  private final Rect dst = new Rect();
  private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

  ImageLayer(LottieDrawable lottieDrawable, Layer layerModel) {
    super(lottieDrawable, layerModel);
  }

  @Override
  public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    Bitmap bitmap = getBitmap();
    // A missing or recycled bitmap means nothing is drawn.
    if (bitmap == null || bitmap.isRecycled()) {
      return;
    }
    final float density = PathBuilder.getDensity();
    paint.setAlpha(parentAlpha);

    if (colorFilterAnimation != null) {
      paint.setColorFilter(colorFilterAnimation.getValue());
    }
    // save and restore keep parentMatrix from affecting later drawing on the same canvas.
    canvas.save();
    canvas.concat(parentMatrix);
    src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    // The destination is scaled by density. For example, a 100x50 bitmap at density 2 fills
    // 200x100.
    dst.set(0, 0, (int) (bitmap.getWidth() * density), (int) (bitmap.getHeight() * density));
    canvas.drawBitmap(bitmap, src, dst, paint);
    canvas.restore();
  }

  @Override
  public void getBounds(RectF outBounds, Matrix parentMatrix) {
    super.getBounds(outBounds, parentMatrix);
    Bitmap bitmap = getBitmap();
    if (bitmap != null) {
      // The right and bottom edges are clamped to the bitmap's unscaled size, and the result is
      // then mapped through boundsMatrix.
      outBounds.set(outBounds.left, outBounds.top, Math.min(outBounds.right, bitmap.getWidth()), Math.min(outBounds.bottom, bitmap.getHeight()));
      boundsMatrix.mapRect(outBounds);
    }
  }

  private Bitmap getBitmap() {
    String refId = layerModel.getRefId();
    return lottieDrawable.getImageAsset(refId);
  }

  @Override
  public <T> void addValueCallback(T property, ValueCallback2<T> callback) {
    super.addValueCallback(property, callback);
    if (property == ConstantsHolder.colorFilter) {
      // A null callback for colorFilter removes both the animation and the paint's current filter.
      if (callback == null) {
        colorFilterAnimation = null;
        paint.setColorFilter(null);
      } else {
        colorFilterAnimation = new ValueCallbackKeyframeAnimation<>(callback);
      }
    }
  }
}
