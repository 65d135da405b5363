package com.alibaba.laiwang.photokit.bitmaps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes pictures into bitmaps, closing the stream it was given.
 */
public final class BitmapsFactory {

    private BitmapsFactory() {
    }

    /**
     * The picture of the stream decoded with the options (null for the defaults). The stream is
     * closed afterwards; an IOException tells that it could not be read or decoded.
     */
    public static Bitmap decodeStream(InputStream is, BitmapFactory.Options options) throws IOException {
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            if (bitmap == null && (options == null || !options.inJustDecodeBounds)) {
                throw new IOException("cannot decode picture");
            }
            return bitmap;
        } finally {
            is.close();
        }
    }

    /** Decoding options of the photo kit: the platform's defaults. */
    public static class DecodeOptions extends BitmapFactory.Options {
    }

    /** Frees the bitmap's pixels; null and already recycled bitmaps are left alone. */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
