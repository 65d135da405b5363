package taurus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * An interface to a class that can decode image regions and that is aware of the dimensions of the image.
 */
public interface RegionDecoder {
    /**
     * Decode a region of the image with the given sample size.
     *
     * @param sRect rectangle to decode.
     * @param sampleSize sample size.
     * @return decoded bitmap.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * Initialise the decoder.
     *
     * @param context A context.
     * @param uri Image URI.
     * @return The dimensions of the image.
     */
    Point readDimensions(Context context, Uri uri) throws Exception;

    /**
     * @return true if the decoder is ready, otherwise false.
     */
    boolean isReady();

    /**
     * Releases the decoder's resources.
     */
    void recycle();

}
