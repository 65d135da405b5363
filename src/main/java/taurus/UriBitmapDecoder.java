package taurus;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * An interface for a class that can decode an image given a Uri
 */
public interface UriBitmapDecoder {
    /**
     * Decode an image.
     *
     * @param context The context to decode the bitmap with.
     * @param uri     The Uri from which the Bitmap should be decoded
     * @return The decoded Bitmap
     */
    Bitmap decode(Context context, Uri uri) throws Exception;
}
