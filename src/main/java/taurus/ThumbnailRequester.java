/*
 * Produces a Bitmap for a ThumbnailRequest asynchronously, as a Guava ListenableFuture.
 */
package taurus;

import android.graphics.Bitmap;

import com.google.common.util.concurrent.ListenableFuture;

public interface ThumbnailRequester {
    ListenableFuture<Bitmap> requestThumbnail(ThumbnailRequest segment);
}
