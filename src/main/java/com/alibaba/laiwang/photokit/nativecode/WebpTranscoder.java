/*
 * Decodes a WebP stream into a Bitmap with BitmapFactory, then writes it out again with
 * Bitmap.compress as JPEG at the caller's quality or as PNG. Both public methods go through
 * transcode, which throws IOException when either step fails. The caller opens and closes both
 * streams.
 */
package com.alibaba.laiwang.photokit.nativecode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Re-encodes a WebP picture as JPEG or PNG, through the platform's own WebP decoder.
 */
public final class WebpTranscoder {

    private WebpTranscoder() {
    }

    public static void transcodeWebpToJpeg(InputStream inputStream, OutputStream outputStream, int quality)
            throws IOException {
        transcode(inputStream, outputStream, Bitmap.CompressFormat.JPEG, quality);
    }

    public static void transcodeWebpToPng(InputStream inputStream, OutputStream outputStream) throws IOException {
        // PNG is lossless, and Bitmap.compress ignores the quality for it, so 100 is only a
        // placeholder.
        transcode(inputStream, outputStream, Bitmap.CompressFormat.PNG, 100);
    }

    private static void transcode(InputStream inputStream, OutputStream outputStream,
                                  Bitmap.CompressFormat format, int quality) throws IOException {
        // decodeStream returns null when the bytes cannot be decoded. The output stream is then
        // left untouched.
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (bitmap == null) {
            throw new IOException("cannot decode webp");
        }
        try {
            if (!bitmap.compress(format, quality, outputStream)) {
                throw new IOException("cannot encode " + format);
            }
            outputStream.flush();
        } finally {
            // The bitmap is recycled in finally, so its pixels are freed even when encoding fails.
            bitmap.recycle();
        }
    }
}
