/*
 * Media item backed by a Uri: it opens the content as a read-only descriptor, directly for file
 * Uris and through the ContentResolver otherwise, and decodes it with BitmapUtils, rotating by the
 * EXIF angle when asked. Width and height come from a bounds-only decode that reopens the
 * descriptor on each call.
 */
package taurus;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.android.camera.BitmapManager;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Uri media item.
 */
class UriMediaItem implements MediaItem {
    private final MediaList owner;
    private final Uri uri;
    private final ContentResolver resolver;

    UriMediaItem(final MediaList owner, final ContentResolver resolver, final Uri uri) {
        this.owner = owner;
        this.resolver = resolver;
        this.uri = uri;
    }

    public int getRotation() {
        // Returns 0 without reading EXIF when the resolver or uri is null; the angle is truncated
        // to int.
        return resolver == null || uri == null ? 0 : (int) BitmapUtils.getExifRotation(resolver, uri);
    }

    @Override
    public String getPath() {
        return uri.getPath();
    }

    @Override
    public long getSize() {
        return 0;
    }

    /**
     * A missing file yields null instead of an exception.
     */
    private ParcelFileDescriptor openDescriptor() {
        try {
            if (uri.getScheme().equals("file")) {
                String path = uri.getPath();
                return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            }
            return (resolver.openFileDescriptor(uri, "r"));
        } catch (FileNotFoundException ffe) {
            return null;
        }
    }

    @Override
    public Bitmap getBitmap(final int minSide, final int maxMemory) {
        // Defaults to orientation correction on and optimization off.
        return getBitmap(minSide, maxMemory, true, false);
    }

    public Bitmap getBitmap(final int minSide, final int maxMemory, final boolean rotate) {
        return getBitmap(minSide, maxMemory, rotate, false);
    }

    @Override
    public Bitmap getBitmap(final int minSide, final int maxMemory, final boolean correctOrientation, final boolean allowOptimization) {
        try {
            Bitmap bitmap = BitmapUtils.decodeBitmap(minSide, maxMemory, openDescriptor(), allowOptimization);
            // Rotation is applied only to a decoded bitmap and only when correctOrientation is
            // set; any exception while decoding yields null.
            return bitmap == null ? null : correctOrientation ? BitmapUtils.rotateBitmap(bitmap, getRotation()) : bitmap;
        } catch (Exception x) {
            return null;
        }
    }

    @Override
    public String getUriString() {
        return uri.toString();
    }

    @Override
    public Bitmap getThumbnail(final boolean correctOrientation) {
        // The thumbnail uses fixed size and memory limits with optimization off.
        return getBitmap(320, 196608, correctOrientation);
    }

    /**
     * inJustDecodeBounds fills outWidth and outHeight without decoding pixels, and the descriptor
     * is closed in finally even if decoding throws.
     */
    private BitmapFactory.Options readDimensions() {
        ParcelFileDescriptor fd = openDescriptor();
        if (fd == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapManager.instance().decodeFileDescriptor(fd.getFileDescriptor(), options);
            return options;
        } finally {
            BitmapUtils.closeSilently(fd);
        }
    }

    @Override
    public int getHeight() {
        // The size is that of the stored image before any EXIF rotation, and it is 0 when the
        // content can't be opened.
        BitmapFactory.Options opts = readDimensions();
        return opts == null ? 0 : opts.outHeight;
    }

    @Override
    public int getWidth() {
        BitmapFactory.Options opts = readDimensions();
        return opts == null ? 0 : opts.outWidth;
    }
}
