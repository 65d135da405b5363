package taurus;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.android.camera.BitmapManager;

import java.io.Closeable;
import java.io.IOException;

/**
 * Decoding, rotating and orientation reading for pictures given by Uri or file descriptor.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * The clockwise rotation in degrees the picture needs to stand upright: the media store's
     * orientation for a content Uri, the EXIF orientation for a file Uri; 0 when neither tells.
     */
    public static float getExifRotation(ContentResolver resolver, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            try {
                ExifInterface exif = new ExifInterface(uri.getPath());
                return ExifUtils.degreesFor(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            } catch (IOException e) {
                return 0;
            }
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (RuntimeException e) {
            // not a media store Uri
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Decodes the picture the descriptor opens, sampled down so its shorter side stays near
     * minSide and it has at most maxPixels pixels (a limit of 0 or less leaves that bound out). With
     * allowOptimization it is decoded as RGB_565. The descriptor is closed; null when it is null or
     * the picture can't be decoded.
     */
    public static Bitmap decodeBitmap(int minSide, int maxPixels, ParcelFileDescriptor pfd, boolean allowOptimization) {
        if (pfd == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapManager.instance().decodeFileDescriptor(pfd.getFileDescriptor(), options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, minSide, maxPixels);
            options.inJustDecodeBounds = false;
            if (allowOptimization) {
                options.inPreferredConfig = Bitmap.Config.RGB_565;
            }
            return BitmapManager.instance().decodeFileDescriptor(pfd.getFileDescriptor(), options);
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            closeSilently(pfd);
        }
    }

    private static int computeSampleSize(int width, int height, int minSide, int maxPixels) {
        int sample = 1;
        while (true) {
            int w = width / (sample * 2);
            int h = height / (sample * 2);
            boolean sideOk = minSide > 0 && Math.min(w, h) >= minSide;
            boolean tooMany = maxPixels > 0 && (long) (width / sample) * (height / sample) > maxPixels;
            if (!(sideOk || tooMany) || w == 0 || h == 0) {
                return sample;
            }
            sample *= 2;
        }
    }

    /** The bitmap turned clockwise by the degrees; the same bitmap for 0 or when it can't be turned. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        try {
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }

    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}
