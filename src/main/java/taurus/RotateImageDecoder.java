/*
 * Decodes through the base decoder, then reads the orientation from the input's bytes; when it
 * gives a nonzero angle, a rotated copy of the bitmap replaces the base result, otherwise the base
 * result is returned as is.
 */
package taurus;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageInputStream;

import java.io.ByteArrayInputStream;

/**
 * Decodes an image turned upright by the orientation its EXIF data gives.
 */
public class RotateImageDecoder extends BaseImageDecoder {

    @Override
    public BitmapDrawable decode(ImageInputStream input, String options) {
        BitmapDrawable drawable = super.decode(input, options);
        if (drawable == null) {
            return null;
        }
        // The orientation is read separately from the raw bytes, because the decoded bitmap keeps
        // no EXIF data.
        int degrees = readRotation(input.getBytes());
        if (degrees == 0) {
            return drawable;
        }
        Bitmap bitmap = drawable.getBitmap();
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The matrix turns the whole bitmap; with a 90 or 270 angle the new width and height swap,
        // and filtering smooths the resampled pixels.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return new BitmapDrawable(Doraemon.getContext().getResources(), rotated);
    }

    private static int readRotation(byte[] data) {
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(data));
            return ExifUtils.degreesFor(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (Exception e) {
            // Any failure reading the EXIF data counts as no rotation, so the unrotated image is
            // still shown.
            return 0;
        }
    }
}
