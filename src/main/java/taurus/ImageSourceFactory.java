package taurus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Makes the ImageSource that a SubsamplingScaleImageView shows.
 */
public final class ImageSourceFactory {

    private ImageSourceFactory() {
    }

    /** The picture of a file uri, decoded from its path; one that can't be decoded shows nothing. */
    public static ImageSource fromUri(Uri uri) {
        String path = uri == null ? null : uri.getPath();
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        return ImageSource.fromBitmap(bitmap);
    }
}
