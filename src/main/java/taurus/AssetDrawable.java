/*
 * Wraps the bitmap an AssetLoader decodes once, in the constructor, and draws it scaled to
 * whatever bounds its host sets. Alpha and color filter changes go to the one Paint and trigger a
 * redraw.
 */
package taurus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws the picture an AssetLoader loads, stretched to the drawable's bounds; draws nothing when
 * the asset could not be loaded.
 */
public class AssetDrawable extends Drawable {
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public AssetDrawable(AssetLoader loader) {
        this.bitmap = loader.loadBitmap();
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            // A null source rect draws the whole bitmap, stretched into the bounds without keeping
            // its aspect ratio.
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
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

    @Override
    public int getIntrinsicWidth() {
        // A value of -1 tells the host there is no intrinsic size, so the bounds come from the
        // layout alone.
        return bitmap != null ? bitmap.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap != null ? bitmap.getHeight() : -1;
    }
}
