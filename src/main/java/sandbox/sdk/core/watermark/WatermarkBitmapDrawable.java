/*
 * Keeps one bitmap and one filtering paint. draw scales the whole bitmap into the current bounds,
 * and setAlpha and setColorFilter change that paint and then ask for a redraw.
 */
package sandbox.sdk.core.watermark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Background that shows a drawn watermark bitmap stretched over the view's bounds.
 */
public class WatermarkBitmapDrawable extends Drawable {

    private final Bitmap bitmap;
    /**
     * FILTER_BITMAP_FLAG smooths the bitmap when it is scaled to bounds of another size.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public WatermarkBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // A missing or recycled bitmap draws nothing, since drawing a recycled bitmap throws.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Rect bounds = getBounds();
        // A null source rect takes the whole bitmap, stretched to the bounds without keeping its
        // aspect ratio.
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
