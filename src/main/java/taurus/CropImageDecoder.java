/*
 * Overrides the base decoder's post-processing to return the largest centred square of the decoded
 * bitmap, recycling the original whenever a separate cropped bitmap was made.
 */
package taurus;

import android.graphics.Bitmap;

/**
 * Decodes an image cut to its centre square.
 */
public class CropImageDecoder extends BaseImageDecoder {

    @Override
    protected Bitmap postProcess(Bitmap origin) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        if (width == height) {
            return origin;
        }
        int side = Math.min(width, height);
        // A 400x300 image gives side 300, x offset (400-300)/2 = 50 and y offset 0, so the middle
        // 300x300 is kept.
        Bitmap cropped = Bitmap.createBitmap(origin, (width - side) / 2, (height - side) / 2, side, side);
        if (cropped != origin) {
            origin.recycle();
        }
        return cropped;
    }
}
