package taurus;

import android.graphics.Bitmap;

public interface ThumbnailRequester {
    /**
     * The bitmap is delivered through the returned future.
     */
    ResultFuture<Bitmap> requestThumbnail(ThumbnailRequest segment);
}
