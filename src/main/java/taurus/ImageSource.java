package taurus;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The picture a SubsamplingScaleImageView shows: a bitmap already decoded, a Uri to decode, or a
 * drawable resource.
 */
public final class ImageSource {
    private final Bitmap bitmap;
    private final Uri uri;
    private final int resId;

    private ImageSource(Bitmap bitmap, Uri uri, int resId) {
        this.bitmap = bitmap;
        this.uri = uri;
        this.resId = resId;
    }

    public static ImageSource fromBitmap(Bitmap bitmap) {
        return new ImageSource(bitmap, null, 0);
    }

    /** A picture read from the Uri (file or content) when it is shown. */
    public static ImageSource fromUri(Uri uri) {
        return new ImageSource(null, uri, 0);
    }

    /** A drawable resource of the app. */
    public static ImageSource fromResource(int resId) {
        return new ImageSource(null, null, resId);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The Uri to read, or null when the source is a bitmap or a resource. */
    public Uri getUri() {
        return uri;
    }

    /** The resource id, or 0 when the source is not a resource. */
    public int getResId() {
        return resId;
    }
}
