package taurus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageInputStream;

/**
 * Decodes an image's bytes into a drawable. Subclasses choose the size through computeTargetSize
 * (null keeps the image's own size) and may change the bitmap in postProcess.
 */
public class BaseImageDecoder {

    /** The size a decoded bitmap is scaled to. */
    public static class TargetSize {
        public final int width;
        public final int height;

        public TargetSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** The bitmap of the stream's bytes at the target size, or null when they decode to none. */
    public BitmapDrawable decode(ImageInputStream input, String options) {
        if (input == null || input.length() <= 0) {
            return null;
        }
        byte[] data = input.getBytes();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        TargetSize target = computeTargetSize(bounds.outWidth, bounds.outHeight);

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        if (target != null && target.width > 0 && target.height > 0) {
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= target.width && bounds.outHeight / (sample * 2) >= target.height) {
                sample *= 2;
            }
            decodeOptions.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        if (bitmap == null) {
            return null;
        }
        if (target != null && target.width > 0 && target.height > 0
                && (bitmap.getWidth() != target.width || bitmap.getHeight() != target.height)) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, target.width, target.height, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        bitmap = postProcess(bitmap);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(Doraemon.getContext().getResources(), bitmap);
    }

    protected Bitmap postProcess(Bitmap origin) {
        return origin;
    }

    protected TargetSize computeTargetSize(int imageWidth, int imageHeight) {
        return null;
    }
}
