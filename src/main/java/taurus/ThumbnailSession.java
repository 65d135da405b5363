/*
 * Declares a batch thumbnail job. The caller sets an image size and either a start, interval and
 * count or an explicit list of times. It registers a progress listener and then starts the job,
 * which returns a Disposable.
 */
package taurus;

import android.graphics.Bitmap;

import io.reactivex.disposables.Disposable;

public interface ThumbnailSession {
    void setImageSize(int size);

    void setTimeRange(
        long timeStamp,
        long interval,
        int count
    );

    void setTimeList(long[] timeList);

    void setOnProgressCallback(ProgressListener callback);

    Disposable start();

    interface ProgressListener {
        /**
         * Called with the index of the thumbnail within the batch and its bitmap.
         */
        void onProgress(ThumbnailSession session, int index, Bitmap thumbnail);
    }
}
