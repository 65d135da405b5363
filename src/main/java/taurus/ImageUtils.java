package taurus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers for pictures on disk.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * The picture at path scaled to width, keeping its aspect ratio; null when it can't be read.
     * It is decoded at the smallest power-of-two sample size that still covers width.
     */
    public static Bitmap createThumbnail(Context context, String path, int width) {
        if (path == null || width <= 0) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null || decoded.getWidth() == width) {
            return decoded;
        }
        int height = Math.max(1, Math.round(width * (decoded.getHeight() / (float) decoded.getWidth())));
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }
}
