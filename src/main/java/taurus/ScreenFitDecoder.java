/*
 * Decoder that shrinks images to fit the screen and never enlarges them, by overriding the
 * target-size step of BaseImageDecoder.
 */
package taurus;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.alibaba.doraemon.Doraemon;

public class ScreenFitDecoder extends BaseImageDecoder {

    @Override
    protected Bitmap postProcess(Bitmap origin) {
        return super.postProcess(origin);
    }

    @Override
    protected TargetSize computeTargetSize(int imageWidth, int imageHeight) {
        TargetSize size = null;
        // Zero or negative dimensions give a null target size.
        if (imageWidth > 0 && imageHeight > 0) {
            float factor = computeScale(imageWidth, imageHeight);
            size = new TargetSize((int) (imageWidth * factor), (int) (imageHeight * factor));
        }
        return size;
    }

    /**
     * For images that ImageLoader2.isLongImage flags, the factor comes from fitBounds with
     * screen-sized bounds, or is 1 if fitBounds returns null. Otherwise each side is capped at the
     * screen and the smaller ratio wins: 2160x1000 on a 1080x1920 screen gives 0.5, so 1080x500.
     * The result is clamped to at most 1, so a 500x400 image stays 500x400.
     */
    private float computeScale(int imageWidth, int imageHeight) {
        float factor = 0;
        DisplayMetrics dm = Doraemon.getContext().getResources().getDisplayMetrics();
        float maxWidth = dm.widthPixels;
        float maxHeight = dm.heightPixels;
        if (ImageLoader2.isLongImage(imageWidth, imageHeight)) {
            ImageLoader2.ImageInfo viewSize = new ImageLoader2.ImageInfo((int) maxWidth, (int) maxHeight);
            ImageLoader2.ImageInfo newSize = ImageLoader2.fitBounds(new ImageLoader2.ImageBounds(viewSize, viewSize), new ImageLoader2.ImageInfo(imageWidth, imageHeight));
            if (newSize == null) {
                factor = 1;
            } else {
                float factorWidth = newSize.getWidth() * 1.0f / imageWidth;
                float factorHeight = newSize.getHeight() * 1.0f / imageHeight;
                factor = Math.min(factorWidth, factorHeight);
            }
        } else {
            float sizeWidth = Math.min(maxWidth, imageWidth);
            float factorWidth = sizeWidth * 1.0f / imageWidth;
            float sizeHeight = Math.min(maxHeight, imageHeight);
            float factorHeight = sizeHeight * 1.0f / imageHeight;
            factor = Math.min(factorWidth, factorHeight);
        }
        return factor > 1 ? 1 : factor;
    }

}
